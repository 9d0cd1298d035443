/*
 * Toggles the clicked view's selected state and saves it as the vibration_sensors preference.
 */
package cn.brivelia.vui.control;

import android.view.View;

class VibrationToggleListener implements View.OnClickListener {
        VibrationToggleListener(SettingActivity settingactivity) {
            super();
            activity = settingactivity;
        }

        public void onClick(View view) {
            view.setSelected(!view.isSelected());
            // commit writes synchronously, so the stored value matches the view before the handler
            // returns.
            SettingActivity.getPrefs(activity).edit().putBoolean("vibration_sensors", view.isSelected()).commit();
        }

        final SettingActivity activity;
    }
