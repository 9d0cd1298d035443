/*
 * Lets the wake-word side ask for a stop, which goes directly to the talk's wake-word engine.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.wakeup.WakeupCallback;

class WakeupCallbackImpl implements WakeupCallback {
    private final RecognizerTalk talk;

    WakeupCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void requestStop() {
        this.talk.wakeupEngine.stop();
    }
}
