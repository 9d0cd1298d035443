package cn.gardario.vui.wakeup;

public interface WakeupListener {
}
