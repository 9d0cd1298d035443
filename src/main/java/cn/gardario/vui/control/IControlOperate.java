/*
 * Commands on the control link; ControlOperateImpl routes them through RecognizerTalk's proxy
 * client, control session and protocol sender.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

public interface IControlOperate {
    void setControlListener(IControlListener listener);

    void startScanner();

    void connect(String ip);

    void disconnect();

    void doControl(ControlKey key);

    void sendCustomDataToServer(String data);
}
