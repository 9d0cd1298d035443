/*
 * Turns recognition-engine events into RecognizerTalk calls. Readiness initialises the model and
 * then compiles the fixed data. Recording and volume events pass straight through. Each result
 * becomes a protocol string for the talk, and end codes become a cancel or an error. onResult
 * fills the talk's result fields before onTalkProtocal and checkTalkResult run.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.asr.mix.pro.USCRecognizerListener;
import cn.gardario.proguard.EngineCallback;
import cn.gardario.proguard.GrammarEngine;

class EngineCallbackImpl implements EngineCallback {
    private final RecognizerTalk talk;

    EngineCallbackImpl(RecognizerTalk talk) {
        this.talk = talk;
    }

    public void onEngineReady() {
        this.talk.initModel();
        this.talk.compileFixData();
    }

    public void onRecordingStart() {
        this.talk.onRecordingStart();
    }

    public void onRecordingStop() {
        this.talk.onRecordingStop();
    }

    public void onVolume(int volume) {
        RecognizerTalk.callSendVoiceVolume(this.talk, volume);
    }

    /**
     * Online text is matched against the grammar, else wrapped as a local domain protocol.
     * Offline output is resolved by the grammar; its no/unreliable/error markers become
     * NO_RESULT, UNRELIABLE_RESULT and ERROR_RESULT, which also stand as the result text.
     */
    public void onResult(String text, boolean online) {
        // Both flags are set before either branch, so they always describe the current result.
        this.talk.hasRecognizerOutput = true;
        this.talk.useOfflineResult = !online;
        String protocol;
        if (online) {
            this.talk.onlineResult = RecognizerTalk.normalizeResult(text);
            protocol = this.talk.grammarModel.recognizeBest(this.talk.onlineResult);
            // An empty match means the grammar found nothing, and the normalised online text is
            // then wrapped instead.
            if (protocol.equals("")) {
                protocol = RecognizerTalk.buildLocalDomainJson(this.talk.onlineResult);
            }
        } else {
            this.talk.offlineResult = RecognizerTalk.normalizeResult(text);
            // The raw text, not the normalised copy, is resolved, so normalising changes only what
            // offlineResult stores.
            protocol = this.talk.grammarModel.resolveResult(text);
            String marker = toMarker(protocol);
            if (marker != null) {
                protocol = marker;
                this.talk.offlineResult = marker;
            }
        }

        this.talk.onTalkProtocal(protocol);
        this.talk.checkTalkResult();
    }

    /**
     * Returns null when the protocol equals none of the three markers, which leaves the caller's
     * protocol unchanged.
     */
    private static String toMarker(String protocol) {
        if (GrammarEngine.noResultMarker.equals(protocol)) {
            return "NO_RESULT";
        } else if (GrammarEngine.unreliableResultMarker.equals(protocol)) {
            return "UNRELIABLE_RESULT";
        } else if (GrammarEngine.errorResultMarker.equals(protocol)) {
            return "ERROR_RESULT";
        }

        return null;
    }

    public void onEnd(int code) {
        // A cancellation ends the talk without an error, and code 0 is a normal end that triggers
        // nothing here.
        if (code == USCRecognizerListener.END_CANCELLED) {
            this.talk.cancelTalk();
        } else if (code != 0) {
            RecognizerTalk.callOnTalkError(this.talk, this.talk.buildError(code));
        }
    }
}
