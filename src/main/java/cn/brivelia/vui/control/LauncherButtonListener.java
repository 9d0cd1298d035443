/*
 * Click handler that forwards every click to the launcher's handleButtonClick and ignores which
 * view fired it.
 */
package cn.brivelia.vui.control;

import android.view.View;

class LauncherButtonListener implements View.OnClickListener {
        LauncherButtonListener(Launcher launcher) {
            super();
            this.launcher = launcher;
        }

        public void onClick(View view) {
            launcher.handleButtonClick();
        }

        final Launcher launcher;
    }
