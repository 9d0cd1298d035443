package cn.brivelia.vui.control;

import com.vst.vui.control.R;

class InstallMessageTask implements Runnable {

	final CheckDownloadRunnable device;

	InstallMessageTask(CheckDownloadRunnable task) {
		this.device = task;
	}

	@Override
	public void run() {
		device.dialog.setMessage(device.activity.getString(R.string.install_to,
				device.info.getDisplayName()));
	}
}
