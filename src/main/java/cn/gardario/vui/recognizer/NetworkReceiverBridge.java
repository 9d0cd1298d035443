/*
 * Logs the current network type on each broadcast. It holds the talk but never calls it, so
 * network changes alter no recognizer state.
 */
package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;

class NetworkReceiverBridge extends BroadcastReceiver {
    private final RecognizerTalk talk;

    NetworkReceiverBridge(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void onReceive(Context context, Intent intent) {
        LogUtil.d("RecognizerTalk", "network changed: " + Network.judgeCurrentNetTpe(context));
    }
}
