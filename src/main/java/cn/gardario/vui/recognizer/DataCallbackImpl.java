/*
 * Holds the talk; the interface requires no methods to implement.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.data.DataCallback;

class DataCallbackImpl implements DataCallback {
    private final RecognizerTalk talk;

    DataCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
