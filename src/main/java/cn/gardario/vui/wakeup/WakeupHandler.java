package cn.gardario.vui.wakeup;

/**
 * What the wake-word engine reports.
 */
public interface WakeupHandler {
    void onWakeupStarted();

    void onWakeupStopped();

    void onWakeupReleased();
}
