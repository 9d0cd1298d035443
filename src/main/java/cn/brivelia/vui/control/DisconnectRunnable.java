/*
 * Resets the launcher to the no-device state after a disconnect: it clears the selected device,
 * relabels the device button and shows a disconnect toast.
 */
package cn.brivelia.vui.control;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class DisconnectRunnable implements Runnable {
        final LauncherControlListener listener;

        DisconnectRunnable(LauncherControlListener connectionListener) {
            super();
            listener = connectionListener;
        }

        public void run() {
            listener.launcher.selectedDevice = null;
            listener.launcher.devicesButton.setText(R.string.no_disconnect);
            ToastUtils.showToast(listener.launcher, listener.launcher.getString(R.string.disconn_to_server));
        }
}
