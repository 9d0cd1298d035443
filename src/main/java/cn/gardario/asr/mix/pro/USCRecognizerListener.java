/*
 * Callback contract of the speech engine: init status, recording start and stop, volume, each
 * recognized text tagged with the engine that produced it, and a final end code.
 */
package cn.gardario.asr.mix.pro;

/**
 * Events of the speech engine. Results name the engine that gave them (ENGINE_ONLINE or
 * ENGINE_FIX of USCMixRecognizer).
 */
public interface USCRecognizerListener {
	/** onEnd code of a recognition that was cancelled. */
	public static final int END_CANCELLED = 1;

	/** 0: the engine is ready. */
	public void onInit(int error);

	public void onRecordingStart();

	public void onRecordingStop();

	public void onVolumeChange(int volume);

	/**
	 * RecognizerEngine turns engine into a boolean that is true only for ENGINE_ONLINE.
	 */
	public void onResult(int engine, String text);

	/** 0: normal end, END_CANCELLED, or a negative error code. */
	public void onEnd(int error);
}
