package cn.brivelia.vui.control;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class InstallOfflineTask implements Runnable {

	final CheckDownloadRunnable device;

	InstallOfflineTask(CheckDownloadRunnable task) {
		this.device = task;
	}

	@Override
	public void run() {
		device.dialog.dismiss();
		ToastUtils.showToast(device.activity, device.activity.getString(
				R.string.install_offline, device.info.getDisplayName()));
	}
}
