package cn.brivelia.vui.control;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class InstallOfflineTask implements Runnable {

	final CheckDownloadRunnable task;

	InstallOfflineTask(CheckDownloadRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.dismiss();
		ToastUtils.showToast(task.activity, task.activity.getString(
				R.string.install_offline, task.info.getDisplayName()));
	}
}
