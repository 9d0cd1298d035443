/*
 * Adds one found device to the settings device list; when it is the first device, the progress
 * dialog is closed and the connection dialog is shown before the add.
 */
package cn.brivelia.vui.control;

import android.app.ProgressDialog;

import app.adb.DeviceInfo;

class AddChannelRunnable implements Runnable {
        AddChannelRunnable(SettingActivity settingactivity,
                ProgressDialog progressdialog, DeviceInfo deviceinfo) {
            super();
            activity = settingactivity;
            dialog = progressdialog;
            info = deviceinfo;
        }

        public void run() {
            // The emptiness check must run before the add, so only the first device switches the
            // dialogs.
            if (activity.deviceAdapter.isEmpty()) {
                dialog.dismiss();
                activity.connectionDialog.show();
            }
            activity.deviceAdapter.add(info);
        }

        final SettingActivity activity;
        final ProgressDialog dialog;
        final DeviceInfo info;
    }
