package cn.brivelia.vui.control;

import android.view.View;
import android.widget.AdapterView;

import app.adb.DeviceInfo;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final SettingActivity activity;

    DeviceItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        DeviceInfo info = (DeviceInfo) activity.deviceAdapter.getItem(position);
        SettingActivity.callStartDownload(activity, info);
        activity.connectionDialog.dismiss();
    }

}
