/*
 * Callbacks for the control link, from scan hits and connection changes to key, volume and channel
 * results. ClientCallbackImpl drives the scan, connect and disconnect callbacks, passing 0 to
 * onConnectResult on success and a built error code otherwise.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

public interface IControlListener {
    void onCheckResult(String name, boolean checked, String value);

    void onChannelDone(String chs, String extra);

    void onConnectResult(int result);

    void onControlDone(ControlKey key);

    void onTestEnd();

    void onReceivedCustomDataFromServer(String data);

    void onDisconnect(int code);

    void onScannerResult(String ip, String name);

    void onStartMachine();

    void onStopMachine();

    void onVolumeDone(String volume, String extra);
}
