/*
 * Applies control commands to the shared RecognizerTalk. The listener is stored on the talk, where
 * ClientCallbackImpl reads it. Scanning and connecting go to the talk's proxy client and control
 * session, and keys and custom data go out as protocol messages.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.util.ControlKey;

class ControlOperateImpl implements IControlOperate {
    final RecognizerTalk talk;

    ControlOperateImpl(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void setControlListener(IControlListener listener) {
        talk.controlListener = listener;
    }

    public void startScanner() {
        talk.proxyClient.scan();
    }

    public void connect(String ip) {
        talk.controlSession.connect(ip, talk.clientCallback);
    }

    public void disconnect() {
        talk.controlSession.disconnect();
    }

    public void doControl(ControlKey key) {
        // Sends the constant's name, so ControlKey.Up travels as "Up".
        RecognizerTalk.callSendProtocolWithData(talk, "PROTOCAL_CONTROL_KEY", key.name());
    }

    public void sendCustomDataToServer(String data) {
        RecognizerTalk.callSendProtocolWithData(talk, "PROTOCAL_CUSTOMER_DATA", data);
    }
}
