package cn.gardario.vui.c;

import cn.gardario.common.util.ErrorUtil;

/**
 * The talk listener the app implements.
 */
public interface RecognizerListener {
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

    void i();
}
