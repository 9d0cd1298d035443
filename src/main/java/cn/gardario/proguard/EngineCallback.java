/*
 * Engine events as RecognizerEngine passes them on, with each result flagged as online or not.
 */
package cn.gardario.proguard;

public interface EngineCallback {
    void onEngineReady();

    void onRecordingStart();

    void onRecordingStop();

    void onVolume(int volume);

    void onResult(String text, boolean online);

    /** 0, USCRecognizerListener.END_CANCELLED or an error code. */
    void onEnd(int code);
}
