/*
 * Renders the launcher's server list and marks the currently selected server with a visible state
 * indicator.
 */
package cn.brivelia.vui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vst.vui.control.R;

class ServerListAdapter extends ArrayAdapter {
        public ServerListAdapter(Launcher launcher, Context context, int resource) {
            super(context, resource);
            this.launcher = launcher;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused; only a new row is inflated, and it is inflated without a
            // parent.
            if (view == null)
                view = launcher.getLayoutInflater().inflate(R.layout.connection_item, null);
            ServerInfo serverinfo = (ServerInfo) getItem(position);
            // The indicator shows only when a device is selected and equals this row's entry;
            // every other row hides it, which recycled rows need.
            view.findViewById(R.id.state).setVisibility(((launcher.selectedDevice == null || !serverinfo.equals(launcher.selectedDevice)) ? View.INVISIBLE : View.VISIBLE));
            ((TextView) view.findViewById(R.id.text_server_info)).setText(serverinfo.getDisplayName());
            return view;
        }

        final Launcher launcher;
    }
