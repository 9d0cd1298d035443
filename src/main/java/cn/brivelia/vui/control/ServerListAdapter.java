package cn.brivelia.vui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vst.vui.control.R;

class ServerListAdapter extends ArrayAdapter {
        public ServerListAdapter(Launcher launcher, Context context, int i) {
            super(context, i);
            this.launcher = launcher;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            if (view == null)
                view = launcher.getLayoutInflater().inflate(R.layout.connection_item, null);
            ServerInfo serverinfo = (ServerInfo) getItem(i);
            view.findViewById(R.id.state).setVisibility(((launcher.selectedDevice == null || !serverinfo.equals(launcher.selectedDevice)) ? 4 : 0));
            ((TextView) view.findViewById(R.id.text_server_info)).setText(serverinfo.getDisplayName());
            return view;
        }

        final Launcher launcher;
    }
