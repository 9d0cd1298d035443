package cn.brivelia.vui.control;

class ScannerResultTask implements Runnable {

	final LauncherControlListener owner;
	final String address;
	final String name;

	ScannerResultTask(LauncherControlListener owner, String ip, String name) {
		this.owner = owner;
		this.address = ip;
		this.name = name;
	}
	
	// adds a newly found server and connects to it if it is the first one
	@Override
	public void run() {
		ServerInfo server = new ServerInfo(owner.launcher, address, name);
		int index = owner.launcher.deviceAdapter
				.getPosition(server);
		if (-1 == index) {
			boolean empty = owner.launcher.deviceAdapter
					.isEmpty();
			owner.launcher.deviceAdapter.add(server);
			// the launcher may have closed since the scan reported: then nothing connects
			if (empty && Launcher.controlOperate != null) {
				owner.launcher.selectedDevice = server;
				Launcher.controlOperate.connect(address);
			}
		}
	}
}
