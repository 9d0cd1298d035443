/*
 * Click handler that asks the launcher to show its device popup and passes along the view that was
 * clicked.
 */
package cn.brivelia.vui.control;

import android.view.View;

class LauncherViewClickListener implements View.OnClickListener {
        LauncherViewClickListener(Launcher launcher) {
            super();
            this.launcher = launcher;
        }

        public void onClick(View view) {
            Launcher.callShowDevicePopup(launcher, view);
        }

        final Launcher launcher;
    }
