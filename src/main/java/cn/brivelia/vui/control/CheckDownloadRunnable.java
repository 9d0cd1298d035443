/*
 * Waits for the shared SettingActivity.downloaded flag, then installs the downloaded package on
 * the device and posts each UI step to the main thread.
 */
package cn.brivelia.vui.control;

import android.app.ProgressDialog;

import app.adb.AdbUtils;
import app.adb.DeviceInfo;

class CheckDownloadRunnable implements Runnable {
    CheckDownloadRunnable(SettingActivity settingactivity, DeviceInfo deviceinfo, ProgressDialog progressdialog) {
        super();
        this.activity = settingactivity;
        this.info = deviceinfo;
        this.dialog = progressdialog;
    }

    public void run() {
        // Polls every 50 ms with no time limit; an interrupt is swallowed and polling goes on.
        while (!SettingActivity.downloaded) {
            try {
                Thread.sleep(50L);
            } catch (Exception exception) {
            }
        }
        if (!AdbUtils.isDeviceReady(info)) {
            activity.runOnUiThread(new InstallOfflineTask(this));
        } else {
            activity.runOnUiThread(new InstallMessageTask(this));
            // The install runs only if connecting succeeds, and it reads the same path that
            // UpdateRunnable downloads to.
            boolean installed = AdbUtils.connectDevice(info) && AdbUtils.installApk(info, "/sdcard/app2.0.apk");
            activity.runOnUiThread(new InstallResultTask(this, installed));
        }
    }

    final SettingActivity activity;
    final DeviceInfo info;
    final ProgressDialog dialog;
}
