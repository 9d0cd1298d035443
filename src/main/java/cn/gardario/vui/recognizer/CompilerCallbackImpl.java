/*
 * Holds the talk but has no methods, since the interface declares none.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.compiler.CompilerCallback;

class CompilerCallbackImpl implements CompilerCallback {
    private final RecognizerTalk talk;

    CompilerCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
