/*
 * Callbacks a talk delivers to the app over its life, from start and volume through protocol and
 * result to stop, cancel or error, plus compile and user-data events.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;

public interface TalkListener {
    void onTalkStart();

    void onVolumeUpdate(int volume);

    void onTalkError(ErrorUtil error);

    void onTalkResult(String result);

    void onTalkStop();

    void onTalkProtocal(String protocol);

    void onTalkCancel();

    void onRecordingStart();

    void onRecordingStop();

    void onCompileStart();

    void onCompileFinish();

    void onUserDataDone();
}
