package cn.gardario.vui.c;

import android.content.Context;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.recognizer.RecognizerTalk;
import cn.gardario.vui.recognizer.TalkListener;

/**
 * The facade the app calls, over one RecognizerTalk.
 */
public class b {
    private RecognizerTalk talk;

    public b(Context context) {
        this.talk = new RecognizerTalk(context);
    }

    public void a() {
        this.talk.init();
    }

    public void a(String name) {
        this.talk.setUserName(name);
    }

    public void a(a_2 listener) {
        this.talk.setTalkListener(new ListenerAdapter(listener));
    }

    public void b() {
        this.talk.release();
    }

    public void c() {
        this.talk.startDefaultTalk();
    }

    public void e() {
        this.talk.cancel();
    }

    public Object f() {
        return this.talk.getControlOperate();
    }

    static class ListenerAdapter implements TalkListener {
        private final a_2 listener;

        ListenerAdapter(a_2 listener) {
            this.listener = listener;
        }

        public void onTalkStart() {
            this.listener.a();
        }

        public void onVolumeUpdate(int volume) {
            this.listener.a(volume);
        }

        public void onTalkError(ErrorUtil error) {
            this.listener.a(error);
        }

        public void onTalkResult(String result) {
            this.listener.a(result);
        }

        public void onTalkStop() {
            this.listener.b();
        }

        public void onTalkProtocal(String protocol) {
            this.listener.b(protocol);
        }

        public void onTalkCancel() {
            this.listener.c();
        }

        public void onRecordingStart() {
            this.listener.d();
        }

        public void onRecordingStop() {
            this.listener.e();
        }

        public void onCompileStart() {
            this.listener.f();
        }

        public void onCompileFinish() {
            this.listener.g();
        }

        public void onUserDataDone() {
            this.listener.h();
        }
    }
}
