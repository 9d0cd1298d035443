/*
 * Holds the talk and adds no methods, because the interface declares none.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.local.RecognizeCallback;

class RecognizeCallbackImpl implements RecognizeCallback {
    private final RecognizerTalk talk;

    RecognizeCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
