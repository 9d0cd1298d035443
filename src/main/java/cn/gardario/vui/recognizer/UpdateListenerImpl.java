/*
 * Holds the talk and declares no methods of its own.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.update.IUpdateListener;

class UpdateListenerImpl implements IUpdateListener {
    private final RecognizerTalk talk;

    UpdateListenerImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
