/*
 * Click handler that hands the settings activity and the clicked view to
 * SettingActivity.callOnToggleClick.
 */
package cn.brivelia.vui.control;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
        SettingClickListener(SettingActivity settingactivity) {
            super();
            activity = settingactivity;
        }

        public void onClick(View view) {
            SettingActivity.callOnToggleClick(activity, view);
        }

        final SettingActivity activity;
    }
