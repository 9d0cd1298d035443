/*
 * Extends the talk callbacks with one extra no-argument method, i().
 */
package cn.gardario.vui.c;

import cn.gardario.vui.recognizer.TalkListener;

/**
 * The talk listener the app implements.
 */
public interface RecognizerListener extends TalkListener {
    void i();
}
