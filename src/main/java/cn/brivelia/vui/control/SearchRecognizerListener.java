/*
 * Receives speech recognizer callbacks and moves the ones it handles onto the search activity's UI
 * thread as small runnables.
 */
package cn.brivelia.vui.control;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.c.RecognizerListener;

class SearchRecognizerListener implements RecognizerListener {

	SearchRecognizerListener(SearchActivity searchactivity) {
		super();
		activity = searchactivity;
	}

	public void onTalkStart() {
		activity.runOnUiThread(new SearchStartRunnable(this));
	}

	public void onVolumeUpdate(int volume) {
	}

	/**
	 * Errors are ignored, so a failed recognition leaves the input as it was.
	 */
	public void onTalkError(ErrorUtil error) {
	}

	/**
	 * Only the result path changes the screen; start, stop and cancel post runnables whose run is
	 * empty.
	 */
	public void onTalkResult(String result) {
		activity.runOnUiThread(new ShowResultRunnable(this, result));
	}

	public void onTalkStop() {
		activity.runOnUiThread(new SearchStopRunnable(this));
	}

	public void onTalkProtocal(String protocol) {
	}

	public void onTalkCancel() {
		activity.runOnUiThread(new SearchEndRunnable(this));
	}

	public void onRecordingStart() {
	}

	public void onRecordingStop() {
	}

	public void onCompileStart() {
	}

	public void onCompileFinish() {
	}

	public void onUserDataDone() {
	}

	public void i() {
	}

	final SearchActivity activity;
}
