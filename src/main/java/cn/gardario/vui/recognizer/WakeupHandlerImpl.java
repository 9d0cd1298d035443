/*
 * Mirrors the wake-word engine's state in the talk's wakeupRunning flag. Only a stop, not a
 * release, starts a talk queued in the meantime.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.wakeup.WakeupHandler;

class WakeupHandlerImpl implements WakeupHandler {
    private final RecognizerTalk talk;

    WakeupHandlerImpl(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void onWakeupStarted() {
        this.talk.wakeupRunning = true;
    }

    /**
     * A talk queued while the wake-word engine ran starts now with its arguments.
     */
    public void onWakeupStopped() {
        this.talk.wakeupRunning = false;
        // The flag is cleared first, so the queued talk starts with the engine already marked as
        // stopped.
        if (this.talk.talkQueued) {
            this.talk.talkWithLocation(this.talk.pendingType, this.talk.pendingLat,
                    this.talk.pendingLng, this.talk.pendingCity);
        }
    }

    public void onWakeupReleased() {
        this.talk.wakeupRunning = false;
    }
}
