/*
 * A named thread built from key, device, history and location strings. When started, run logs the
 * imei and history once, unless cancel was called first. The other stored strings and the listener
 * are never read in this class.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

/**
 * The session thread of the fake VUI status. The session service is not rebuilt: the thread
 * only logs what it would open, unless cancelled first.
 */
public class SessionClient extends Thread {
    private String appKey;
    private String secret;
    private String serviceKey;
    private String imei;
    private String version;
    private String history;
    private String lat;
    private String lng;
    private SessionListener listener;
    /**
     * Volatile so that a cancel from another thread is seen by run. The flag is checked only once,
     * so cancelling after the log has printed changes nothing.
     */
    private volatile boolean cancelled = false;

    public SessionClient(String name, String appKey, String secret, String serviceKey,
            String imei, String version, String history, String lat, String lng) {
        super(name);
        this.appKey = appKey;
        this.secret = secret;
        this.serviceKey = serviceKey;
        this.imei = imei;
        this.version = version;
        this.history = history;
        this.lat = lat;
        this.lng = lng;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void run() {
        if (!this.cancelled) {
            LogUtil.d("SessionClient", "session imei:" + this.imei + "; history:" + this.history);
        }
    }
}
