/*
 * Holds the talk, but the interface asks for no methods, so there are none.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.socket.GrammarCallback;

class GrammarCallbackImpl implements GrammarCallback {
    private final RecognizerTalk talk;

    GrammarCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
