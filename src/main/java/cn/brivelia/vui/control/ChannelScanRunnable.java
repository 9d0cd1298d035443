package cn.brivelia.vui.control;

import android.app.ProgressDialog;

import app.adb.AdbUtils;
import app.adb.DeviceInfo;

class ChannelScanRunnable implements Runnable {
        ChannelScanRunnable(SettingActivity settingactivity, int i, int j,
                String s, String s1, ProgressDialog progressdialog) {
            super();
            activity = settingactivity;
            start = i;
            end = j;
            prefix = s;
            excludeName = s1;
            dialog = progressdialog;
        }

        public void run() {
            for (int i = start; i < end; i++) {
                String s = prefix + "." + i;
                if (excludeName.equals(s) || !AdbUtils.isHostReachable(s))
                    continue;
                DeviceInfo deviceinfo = new DeviceInfo(s);
                AdbUtils.connectDevice(deviceinfo);
                SettingActivity.callPostDeviceTask(activity, dialog, deviceinfo);
            }

        }

        final SettingActivity activity;
        final int start;
        final int end;
        final String prefix;
        final String excludeName;
        final ProgressDialog dialog;
    }
