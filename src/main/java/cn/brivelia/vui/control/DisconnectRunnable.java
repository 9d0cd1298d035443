package cn.brivelia.vui.control;

import app.lib.util.MessageUtil;

import com.vst.vui.control.R;

class DisconnectRunnable implements Runnable {
        final ConnectionListener listener;

        DisconnectRunnable(ConnectionListener connectionListener) {
            super();
            listener = connectionListener;
        }

        public void run() {
            listener.launcher.selectedDevice = null;
            listener.launcher.devicesButton.setText(R.string.no_disconnect);
            MessageUtil.show(listener.launcher, listener.launcher.getString(R.string.disconn_to_server));
        }
}
