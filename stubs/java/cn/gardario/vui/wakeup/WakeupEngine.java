/*
 * Calls made before setWakeupHandler report nothing, since each callback is skipped while no
 * handler is set. The Context is not kept.
 */
package cn.gardario.vui.wakeup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wake-word engine, which is not served. It hears nothing here: start, stop and
 * release only change its state and report through its WakeupHandler.
 */
public class WakeupEngine {
    private WakeupHandler handler;
    private List params = new ArrayList();
    private List words = new ArrayList();
    private boolean running = false;

    public WakeupEngine(Context context) {
    }

    public void setWakeupHandler(WakeupHandler handler) {
        this.handler = handler;
    }

    // later parameters apply on top of earlier ones
    public void setWakeupParam(String param) {
        this.params.add(param);
    }

    public void setWakeupWords(List words) {
        this.words = words;
    }

    public void start() {
        this.running = true;
        if (this.handler != null) {
            this.handler.onWakeupStarted();
        }
    }

    public void stop() {
        this.running = false;
        if (this.handler != null) {
            this.handler.onWakeupStopped();
        }
    }

    public void release() {
        this.running = false;
        if (this.handler != null) {
            this.handler.onWakeupReleased();
        }
    }
}
