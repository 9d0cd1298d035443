package cn.brivelia.vui.control;

import android.content.Intent;
import android.provider.AlarmClock;

import app.util.DebugLog;

import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.util.ControlKey;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

class LauncherControlListener implements IControlListener {

	final Launcher launcher;

	LauncherControlListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onCheckResult(String name, boolean checked, String value) {
	}

	@Override
	public void onChannelDone(String chs, String extra) {
	}

	@Override
	public void onConnectResult(final int result) {
		launcher.runOnUiThread(new ConnectResult(
				LauncherControlListener.this, result));
	}

	@Override
	public void onControlDone(ControlKey key) {

	}

	@Override
	public void onTestEnd() {
	}

	// data: JSON with "time" (seconds) and "title"
	private void setAlarm(String data) {
		try {
			JSONObject json = new JSONObject(data);
			long create = Long.parseLong(json.optString("time")) * 1000;

			Calendar now = Calendar.getInstance();
			now.setTimeZone(TimeZone.getDefault()); // the alarm clock takes the phone's local time
			now.setTime(new Date(create));
			Intent it = new Intent(AlarmClock.ACTION_SET_ALARM);
			int hour = now.get(Calendar.HOUR_OF_DAY);
			it.putExtra(AlarmClock.EXTRA_HOUR, hour);
			it.putExtra(AlarmClock.EXTRA_MINUTES, now.get(Calendar.MINUTE));
			it.putExtra(AlarmClock.EXTRA_MESSAGE, json.optString("title"));
			launcher.startActivity(it);
		} catch (Exception ex) {
			DebugLog.logError("Set Alarm Exception:" + ex.getMessage());
		}

	}

	@Override
	public void onReceivedCustomDataFromServer(String data) {
		if (data.startsWith("alarm:")) {
			setAlarm(data.replaceFirst("alarm:", ""));
		}
	}

	@Override
	public void onDisconnect(final int code) {
		launcher.runOnUiThread(new DisconnectRunnable(
				LauncherControlListener.this));
	}

	@Override
	public void onScannerResult(String ip, String name) {
		launcher.runOnUiThread(new ScannerResultTask(
				LauncherControlListener.this, ip, name));
	}

	@Override
	public void onStartMachine() {
	}

	@Override
	public void onStopMachine() {
	}

	@Override
	public void onVolumeDone(String volume, String extra) {
	}

}
