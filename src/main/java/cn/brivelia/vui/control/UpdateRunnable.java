package cn.brivelia.vui.control;

class UpdateRunnable implements Runnable {
        UpdateRunnable(SettingActivity settingactivity) {
            super();
            activity = settingactivity;
        }

        public void run() {
            activity.downloadFile(
                    "http://update.app.example/?uuid=YOUR_UUID&ver=1",
                    "/sdcard/app2.0.apk");
        }

        final SettingActivity activity;
    }
