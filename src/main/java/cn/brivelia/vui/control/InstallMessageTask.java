package cn.brivelia.vui.control;

import com.vst.vui.control.R;

class InstallMessageTask implements Runnable {

	final CheckDownloadRunnable task;

	InstallMessageTask(CheckDownloadRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.dialog.setMessage(task.activity.getString(R.string.install_to,
				task.info.getDisplayName()));
	}
}
