package cn.brivelia.vui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.adb.DeviceInfo;

import com.vst.vui.control.R;

class DeviceListAdapter extends ArrayAdapter {

	final SettingActivity activity;

	public DeviceListAdapter(SettingActivity activity, Context context) {
		super(context, 0);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.connection_item, null);
		}
		DeviceInfo info = (DeviceInfo) getItem(position);
		convertView.findViewById(R.id.state).setVisibility(
				info.isOnline() ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.text_server_info))
				.setText(info.getDisplayName());
		return convertView;
	}
}
