package app.adb;

import android.text.TextUtils;

public class DeviceInfo {
	private String host;
	private String alias;

	public DeviceInfo(String host) {
		this(host, "");
	}

	public DeviceInfo(String host, String alias) {
		this.host = host;
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	// adb over TCP listens on port 5555
	public String getServerAddress() {
		return host.endsWith(":5555") ? host : host + ":5555";
	}

	public String getDisplayName() {
		return TextUtils.isEmpty(alias) ? host : alias;
	}

	public boolean isOnline() {
		return false;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DeviceInfo && this.host.equals(((DeviceInfo) o).host);
	}

	@Override
	public String toString() {
		return host + "," + alias;
	}
}
