package cn.gardario.vui.wakeup;

public interface WakeupCallback {
    void requestStop();
}
