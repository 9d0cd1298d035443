/*
 * Holds the talk only; SessionListener declares nothing, so no methods appear here.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.proguard.SessionListener;

class SessionListenerImpl implements SessionListener {
    private final RecognizerTalk talk;

    SessionListenerImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
