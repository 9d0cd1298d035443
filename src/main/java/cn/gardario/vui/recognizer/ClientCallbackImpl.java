/*
 * Passes control-client events to the talk's control listener, which is read afresh on each event.
 * Nonzero connect codes and all disconnect codes are mapped through buildError before they are
 * reported. Each received line goes to parseClientData.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.ClientCallback;

class ClientCallbackImpl implements ClientCallback {
    final RecognizerTalk talk;

    ClientCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void onScanResult(String ip, String name) {
        LogUtil.d("RecognizerTalk", "onScanResult " + ip + " " + name);
        if (talk.controlListener != null) {
            talk.controlListener.onScannerResult(ip, name);
        }
    }

    public void onConnect(int code) {
        // Success stays 0, and a nonzero code is replaced by the built error's code, so the
        // listener sees either 0 or that code.
        int result = 0;
        if (code != 0) {
            ErrorUtil error = talk.buildError(code);
            LogUtil.d("RecognizerTalk", "onConnect error " + error.code + " " + error.message);
            result = error.code;
        }
        if (talk.controlListener != null) {
            talk.controlListener.onConnectResult(result);
        }
    }

    public void onDisconnect(int code) {
        ErrorUtil error = talk.buildError(code);
        LogUtil.d("RecognizerTalk", "onDisconnect " + error.code + " " + error.message);
        // With no listener set, the event is only logged.
        if (talk.controlListener != null) {
            talk.controlListener.onDisconnect(error.code);
        }
    }

    public void onReceive(String line) {
        talk.parseClientData(line);
    }
}
