package cn.brivelia.vui.control;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class InstallResultTask implements Runnable {

	final CheckDownloadRunnable device;
	final boolean success;

	InstallResultTask(CheckDownloadRunnable task, boolean success) {
		this.device = task;
		this.success = success;
	}

	@Override
	public void run() {
		device.dialog.dismiss();
		ToastUtils.showToast(
				device.activity,
				device.activity.getString(
						success ? R.string.install_to_suc
								: R.string.install_to_fail,
						device.info.getDisplayName()));
	}
}
