/*
 * Walks a range of hosts built from a prefix and connects to each reachable one except
 * excludeName. Each one is then handed, with the progress dialog, to
 * SettingActivity.callPostDeviceTask.
 */
package cn.brivelia.vui.control;

import android.app.ProgressDialog;

import app.adb.AdbUtils;
import app.adb.DeviceInfo;

class ChannelScanRunnable implements Runnable {
        ChannelScanRunnable(SettingActivity settingactivity, int start, int end,
                String prefix, String excludeName, ProgressDialog progressdialog) {
            super();
            activity = settingactivity;
            this.start = start;
            this.end = end;
            this.prefix = prefix;
            this.excludeName = excludeName;
            dialog = progressdialog;
        }

        public void run() {
            // end is exclusive: prefix A with start 1 and end 4 checks A.1, A.2 and A.3.
            for (int i = start; i < end; i++) {
                String host = prefix + "." + i;
                // excludeName must not be null; an excluded or unreachable host is skipped with no
                // connect attempt.
                if (excludeName.equals(host) || !AdbUtils.isHostReachable(host))
                    continue;
                DeviceInfo info = new DeviceInfo(host);
                // The connect result is not checked, so the device is passed on whether or not
                // connecting succeeded.
                AdbUtils.connectDevice(info);
                SettingActivity.callPostDeviceTask(activity, dialog, info);
            }

        }

        final SettingActivity activity;
        final int start;
        final int end;
        final String prefix;
        final String excludeName;
        final ProgressDialog dialog;
    }
