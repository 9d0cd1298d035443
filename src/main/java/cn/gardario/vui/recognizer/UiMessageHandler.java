/*
 * Bound to the main looper, so stopTalk runs on the main thread whichever thread sent the message;
 * any what other than 3 is ignored.
 */
package cn.gardario.vui.recognizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UiMessageHandler extends Handler {
    private final RecognizerTalk talk;

    UiMessageHandler(RecognizerTalk talk) {
        super(Looper.getMainLooper());
        this.talk = talk;
    }

    public void handleMessage(Message msg) {
        // 3: the talk timeout
        if (msg.what == 3) {
            this.talk.stopTalk();
        }
    }
}
