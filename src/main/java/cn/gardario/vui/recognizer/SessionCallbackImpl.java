/*
 * Holds the talk only; the implemented interface has no methods to fill in.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.proguard.SessionCallback;

class SessionCallbackImpl implements SessionCallback {
    private final RecognizerTalk talk;

    SessionCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
