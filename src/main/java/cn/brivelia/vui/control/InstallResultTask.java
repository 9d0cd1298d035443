package cn.brivelia.vui.control;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class InstallResultTask implements Runnable {

	final CheckDownloadRunnable task;
	final boolean success;

	InstallResultTask(CheckDownloadRunnable task, boolean success) {
		this.task = task;
		this.success = success;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
		ToastUtils.showToast(
				task.activity,
				task.activity.getString(
						success ? R.string.install_to_suc
								: R.string.install_to_fail,
						task.info.getDisplayName()));
	}
}
