/*
 * Click handler that closes the settings activity it was created with, whatever view was clicked.
 */
package cn.brivelia.vui.control;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
        FinishClickListener(SettingActivity settingactivity) {
            super();
            activity = settingactivity;
        }

        public void onClick(View view) {
            activity.finish();
        }

        final SettingActivity activity;
    }
