/*
 * Offers a recognizer-style API in which no method does any work. setUserData and reset return -1,
 * the boolean methods return false, getOption returns null and getVersion returns a constant
 * string. The rest, including the constructor and setListener, have empty bodies. Nothing is
 * stored, so a listener passed in is never called and options that are set are never read back.
 */
package cn.gardario.asr.mix.pro;

import android.content.Context;

import java.util.Map;

public class USCMixRecognizer {
	public static final String TAG = "USCMixRecognizer";

	/**
	 * Option keys and engine values are plain ints that overlap: ENGINE_ONLINE matches
	 * OPTION_SET_ENGINE and ENGINE_MIX matches OPTION_SET_RESULT_FILTER, so each value means
	 * something only beside its parameter.
	 */
	public static final int OPTION_SET_ENGINE = 1;
	public static final int ENGINE_ONLINE = 1;
	public static final int ENGINE_FIX = 2;
	public static final int ENGINE_MIX = 3;
	public static final int OPTION_SET_RESULT_FILTER = 3;

	public USCMixRecognizer(Context context, String param) {
	}

	public static String getVersion() {
		return "";
	}

	public int setUserData(String category, String resource) {
		return -1;
	}

	public int setUserData(String category, String resource, String name) {
		return -1;
	}

	public int setUserData(String resource) {
		return -1;
	}

	public int reset(String category, String resource) {
		return -1;
	}

	public void setFixUserData(String data) {
	}

	public void setNetUserData(Map paramsMap) {
	}

	public boolean isExistUserData() {
		return false;
	}

	public void release() {
	}

	public void setSampleRate(int sampleRate) {
	}

	public void setVADTimeout(int noSpeechTimeOut, int maxSpeechTimeOut) {
	}

	public void start(String grammar) {
	}

	public void stop() {
	}

	public void cancel() {
	}

	public Object getOption(int optionName) {
		return null;
	}

	public boolean setOption(int optionName, Object optionValue) {
		return false;
	}

	public boolean initModel() {
		return false;
	}

	public boolean loadModel(String modelFileName) {
		return false;
	}

	public boolean setNetEngine(String prop) {
		return false;
	}

	public void setNetGetResultTimeout(int netGetResultTimeout) {
	}

	public void setListener(USCRecognizerListener lis) {
	}
}
