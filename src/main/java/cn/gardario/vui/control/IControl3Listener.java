/*
 * A single callback that delivers custom data text received from the server.
 */
package cn.gardario.vui.control;

public interface IControl3Listener {
    void onReceivedCustomDataFromServer(String data);
}
