/*
 * A thread named ControlThread whose run makes a single start call on the talk's wake-word engine.
 */
package cn.gardario.vui.recognizer;

/**
 * Starts the wake-word engine off the caller's thread.
 */
class ControlThread extends Thread {
    private final RecognizerTalk talk;

    ControlThread(RecognizerTalk talk) {
        super("ControlThread");
        this.talk = talk;
    }

    public void run() {
        this.talk.wakeupEngine.start();
    }
}
