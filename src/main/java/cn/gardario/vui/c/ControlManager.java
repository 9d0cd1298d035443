package cn.gardario.vui.c;

import android.content.Context;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.recognizer.RecognizerTalk;
import cn.gardario.vui.recognizer.TalkListener;

/**
 * The facade the app calls, over one RecognizerTalk.
 */
public class ControlManager {
    private RecognizerTalk talk;

    public ControlManager(Context context) {
        this.talk = new RecognizerTalk(context);
    }

    public void init() {
        this.talk.init();
    }

    public void setUserName(String name) {
        this.talk.setUserName(name);
    }

    public void setTalkListener(RecognizerListener listener) {
        this.talk.setTalkListener(new ListenerAdapter(listener));
    }

    public void release() {
        this.talk.release();
    }

    public void startDefaultTalk() {
        this.talk.startDefaultTalk();
    }

    public void cancel() {
        this.talk.cancel();
    }

    public IControlOperate getControlOperate() {
        return this.talk.getControlOperate();
    }

    static class ListenerAdapter implements TalkListener {
        private final RecognizerListener listener;

        ListenerAdapter(RecognizerListener listener) {
            this.listener = listener;
        }

        public void onTalkStart() {
            this.listener.onTalkStart();
        }

        public void onVolumeUpdate(int volume) {
            this.listener.onVolumeUpdate(volume);
        }

        public void onTalkError(ErrorUtil error) {
            this.listener.onTalkError(error);
        }

        public void onTalkResult(String result) {
            this.listener.onTalkResult(result);
        }

        public void onTalkStop() {
            this.listener.onTalkStop();
        }

        public void onTalkProtocal(String protocol) {
            this.listener.onTalkProtocal(protocol);
        }

        public void onTalkCancel() {
            this.listener.onTalkCancel();
        }

        public void onRecordingStart() {
            this.listener.onRecordingStart();
        }

        public void onRecordingStop() {
            this.listener.onRecordingStop();
        }

        public void onCompileStart() {
            this.listener.onCompileStart();
        }

        public void onCompileFinish() {
            this.listener.onCompileFinish();
        }

        public void onUserDataDone() {
            this.listener.onUserDataDone();
        }
    }
}
