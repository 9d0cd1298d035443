/*
 * Receives events of the box link from ProxyClient and ControlSession on their worker threads, not
 * on the main thread.
 */
package cn.gardario.proguard;

/**
 * Reports of the control link: codes are 0 or the -1300xx errors of RecognizerTalk.buildError.
 */
public interface ClientCallback {
    /**
     * ip is the sender address of a scan reply; name is its decoded payload.
     */
    void onScanResult(String ip, String name);

    // 0 once connected; a failed scan reports here too, as no connection can follow it
    void onConnect(int code);

    void onDisconnect(int code);

    /**
     * One received line, without its line terminator.
     */
    void onReceive(String line);
}
