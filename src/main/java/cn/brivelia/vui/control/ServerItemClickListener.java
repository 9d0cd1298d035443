/*
 * Switches the launcher's connection to the server tapped in the device list, then closes the
 * popup.
 */
package cn.brivelia.vui.control;

import android.view.View;
import android.widget.AdapterView;

class ServerItemClickListener implements AdapterView.OnItemClickListener {
        ServerItemClickListener(Launcher launcher) {
            super();
            this.launcher = launcher;
        }

        public void onItemClick(AdapterView adapterview, View view, int position, long id) {
            ServerInfo serverinfo = (ServerInfo) launcher.deviceAdapter.getItem(position);
            // This is an identity check: tapping the current entry, or having no controlOperate,
            // does nothing and leaves the popup open.
            if (serverinfo == launcher.selectedDevice || Launcher.controlOperate == null) {
                return;
            }
            Launcher.controlOperate.disconnect();
            // selectedDevice is set before connect so that ConnectResult can show its display
            // name.
            launcher.selectedDevice = serverinfo;
            Launcher.controlOperate.connect(serverinfo.address);
            launcher.devicePopup.dismiss();
        }

        final Launcher launcher;
    }
