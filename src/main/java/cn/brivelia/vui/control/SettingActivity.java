package cn.brivelia.vui.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import app.adb.AdbUtils;
import app.adb.DeviceInfo;
import app.util.NetUtils;
import app.common.util.ToastUtils;

import com.vst.vui.control.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SettingActivity extends Activity {

    DeviceListAdapter deviceAdapter;

    Dialog connectionDialog;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", MODE_PRIVATE);
    }

    private void startDownload(DeviceInfo info) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.download_in));
        dialog.show();
        new Thread(new CheckDownloadRunnable(
                SettingActivity.this, info, dialog)).start();
    }

    private void postDeviceTask(ProgressDialog dialog, DeviceInfo info) {
        runOnUiThread(new AddChannelRunnable(SettingActivity.this, dialog, info));
    }

    private void onToggleClick(View view) {
        if (!downloaded || !new File("/sdcard/app2.0.apk").exists()) {
            new Thread(new UpdateRunnable(
                    SettingActivity.this)).start();
        }
        showDeviceList(view);
    }

    // bridges for the listeners and tasks in this package
    static void callStartDownload(SettingActivity activity, DeviceInfo info) {
        activity.startDownload(info);
    }

    static void callPostDeviceTask(SettingActivity activity, ProgressDialog dialog, DeviceInfo info) {
        activity.postDeviceTask(dialog, info);
    }

    static void callOnToggleClick(SettingActivity activity, View view) {
        activity.onToggleClick(view);
    }

    static void callDownloadFile(SettingActivity activity, String fileUrl, String savePath) {
        activity.downloadFile(fileUrl, savePath);
    }

    static boolean downloaded = false;

    private void downloadFile(String fileUrl, String savePath) {
        InputStream is = null;
        OutputStream fos = null;
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.connect();
            is = conn.getInputStream();
            fos = new FileOutputStream(new File(savePath));
            byte[] buffer = new byte[512];
            int readCount = -1;
            while ((readCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readCount);
            }
            fos.flush();
            downloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AdbUtils.closeQuietly(is);
            AdbUtils.closeQuietly(fos);
        }
    }

    private void scanNetwork() {
        String host = NetUtils.getLocalIp();
        if (TextUtils.isEmpty(host)) {
            ToastUtils.showToast(SettingActivity.this, R.string.network_error);
        } else {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.find_adbdevice));
            progress.show();
            String prefix = host.substring(0, host.lastIndexOf("."));
            // split the last address byte into 10 ranges, each scanned on its own thread
            int start, end;
            for (int i = 0; i < 10; i++) {
                start = 25 * i;
                end = i == 9 ? 256 : start + 25;
                new Thread(new ChannelScanRunnable(SettingActivity.this, start, end, prefix, host, progress))
                        .start();
            }
        }
    }

    private void showDeviceList(View view) {
        if (connectionDialog == null) {
            ListView deviceList = (ListView) getLayoutInflater().inflate(
                    R.layout.connections_listview, null);
            deviceList.setOnItemClickListener(new DeviceItemClickListener(SettingActivity.this));
            deviceAdapter = new DeviceListAdapter(SettingActivity.this, SettingActivity.this);
            deviceList.setAdapter(deviceAdapter);
            connectionDialog = new Dialog(this);
            connectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            connectionDialog.setContentView(deviceList);
        }
        deviceAdapter.clear();
        scanNetwork();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ly_setting);
        findViewById(R.id.btn_close).setOnClickListener(new FinishClickListener(SettingActivity.this));
        findViewById(R.id.btn_install).setOnClickListener(new SettingClickListener(SettingActivity.this));
        Button toggle = (Button) findViewById(R.id.btn_toggle);
        boolean active = getPrefs(SettingActivity.this).getBoolean("vibration_sensors", false);
        toggle.setSelected(active);
        toggle.setOnClickListener(new VibrationToggleListener(SettingActivity.this));
        super.onCreate(savedInstanceState);
    }

}
