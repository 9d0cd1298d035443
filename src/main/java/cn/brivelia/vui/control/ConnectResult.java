/*
 * Applies a connection result code to the launcher's device button and shows a toast.
 */
package cn.brivelia.vui.control;

import android.widget.Toast;

import app.common.util.ToastUtils;

import com.vst.vui.control.R;

class ConnectResult implements Runnable {
        final int resultCode;
        final LauncherControlListener listener;

        ConnectResult(LauncherControlListener listener, int resultCode) {
            super();
            this.listener = listener;
            this.resultCode = resultCode;
        }

        public void run() {
            // Zero means success, and the button then shows the selected device's display name, so
            // selectedDevice must already be set.
            if (resultCode == 0) {
                Toast.makeText(listener.launcher, R.string.conn_success, Toast.LENGTH_LONG).show();
                listener.launcher.devicesButton.setText(listener.launcher.selectedDevice.getDisplayName());
            } else {
                // Any other code clears the selection and is shown in the toast, so 3 gives "error
                // = 3".
                listener.launcher.selectedDevice = null;
                listener.launcher.devicesButton.setText(R.string.no_disconnect);
                ToastUtils.showToast(listener.launcher, "error = " + resultCode);
            }
        }
    }
