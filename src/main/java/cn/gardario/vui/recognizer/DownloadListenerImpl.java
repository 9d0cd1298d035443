/*
 * Holds the talk and declares no methods of its own.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.download.IDownloadListener;

class DownloadListenerImpl implements IDownloadListener {
    private final RecognizerTalk talk;

    DownloadListenerImpl(RecognizerTalk talk) {
        this.talk = talk;
    }
}
