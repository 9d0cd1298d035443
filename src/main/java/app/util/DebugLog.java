package app.util;

import android.util.Log;

public class DebugLog {
	public static boolean enabled = false;

	public static void logError(String message) {
		logError("AppLog", message);
	}

	public static void logError(String tag, String message) {
		Log.e(tag, message);
	}

	public static void logInfo(String message) {
		logInfo("AppLog", message);
	}

	public static void logInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public static void logDebug(String message) {
		logDebug("AppLog", message);
	}

	public static void logDebug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
}
