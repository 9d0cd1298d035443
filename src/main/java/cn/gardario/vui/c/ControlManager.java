/*
 * Each public method forwards to the single RecognizerTalk built in the constructor, one call
 * apiece, with no state or checks of its own. Any call order the talk needs passes straight
 * through to the app. getControlOperate hands out the talk's interface for scanning, connecting
 * and sending keys.
 */
package cn.gardario.vui.c;

import android.content.Context;

import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.recognizer.RecognizerTalk;

/**
 * The facade the app calls, over one RecognizerTalk.
 */
public class ControlManager {
    private RecognizerTalk talk;

    public ControlManager(Context context) {
        this.talk = new RecognizerTalk(context);
    }

    public void init() {
        this.talk.init();
    }

    public void setUserName(String name) {
        this.talk.setUserName(name);
    }

    public void setTalkListener(RecognizerListener listener) {
        this.talk.setTalkListener(listener);
    }

    public void release() {
        this.talk.release();
    }

    public void startDefaultTalk() {
        this.talk.startDefaultTalk();
    }

    public void cancel() {
        this.talk.cancel();
    }

    public IControlOperate getControlOperate() {
        return this.talk.getControlOperate();
    }
}
