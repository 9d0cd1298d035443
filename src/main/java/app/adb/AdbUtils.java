package app.adb;

import android.text.TextUtils;

import app.util.DebugLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

public class AdbUtils {
	public static final String runCommand(String command) {
		BufferedReader reader = null;
		try {
			Process p = Runtime.getRuntime().exec(command);
			p.waitFor();
			reader = new BufferedReader(
					new InputStreamReader(p.getInputStream()));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line).append("\n");
			}
			String res = buffer.toString();
			DebugLog.logDebug(res);
			return res;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(reader);
		}
		return null;
	}

	public static void fetchDeviceModel(DeviceInfo device) {
		try {
			String model = runCommand("adb -s " + device.getServerAddress()
					+ " shell cat /system/build.prop | grep ro.product.model");
			if (!TextUtils.isEmpty(model)) {
				device.setAlias(model.replaceAll("ro.product.model=", "").trim());
			}
		} catch (Exception e) {
		}
	}

	public static void closeQuietly(Closeable closable) {
		if (closable == null) {
			return;
		}
		try {
			closable.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean installApk(DeviceInfo device, String apkPath) {
		boolean success = false;
		DebugLog.logInfo("installApk  " + apkPath + " to "
				+ device.getServerAddress());
		String out = AdbUtils.runCommand("adb -s " + device.getServerAddress()
				+ " install -r " + apkPath);
		if (!TextUtils.isEmpty(out)) {
			DebugLog.logInfo("install Apk  " + out);
			if (out.contains("Success")) {
				success = true;
			}
		}
		return success;
	}

	public static boolean isPortOpen(String host, int timeout) {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(host, 5555), timeout);
			socket.close();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean connectDevice(DeviceInfo device) {
		boolean success = false;
		DebugLog.logInfo("connect to " + device.getServerAddress());
		String res = AdbUtils.runCommand("adb connect "
				+ device.getServerAddress());
		if (!TextUtils.isEmpty(res) && res.contains("connected to")) {
			success = true;
			if (TextUtils.isEmpty(device.getAlias())) {
				fetchDeviceModel(device);
			}
		}
		return success;
	}

	public static boolean isHostReachable(String host) {
		return isPortOpen(host, 200);
	}

	public static boolean isDeviceReady(DeviceInfo device) {
		boolean ready = false;
		try {
			ready = "device".equals(getDeviceState(device).trim());
		} catch (Exception e) {
		}
		return ready;
	}

	public static String getDeviceState(DeviceInfo device) {
		return AdbUtils.runCommand("adb -s " + device.getServerAddress()
				+ " get-state");
	}

}
