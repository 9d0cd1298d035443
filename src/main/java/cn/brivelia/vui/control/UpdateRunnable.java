/*
 * Downloads the update package to the fixed sdcard path that CheckDownloadRunnable installs from.
 */
package cn.brivelia.vui.control;

class UpdateRunnable implements Runnable {
        UpdateRunnable(SettingActivity settingactivity) {
            super();
            activity = settingactivity;
        }

        public void run() {
            // The URL comes from the update_url preference, with a built-in fallback when it is
            // unset.
            SettingActivity.callDownloadFile(activity,
                    SettingActivity.getPrefs(activity).getString("update_url", "https://update.app.example/?uuid=YOUR_UUID&ver=1"),
                    "/sdcard/app2.0.apk");
        }

        final SettingActivity activity;
    }
