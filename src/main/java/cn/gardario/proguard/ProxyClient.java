/*
 * Finds boxes on the local network. scan starts a worker thread that broadcasts one PROTOCAL_SCAN
 * datagram, carrying the Base64 vendor, to SCAN_PORT at PreferenceConfig.scanAddress. It then
 * reads replies until SCAN_TIME runs out and reports each valid one through onScanResult. Any
 * failure ends the scan and is reported as onConnect(-130006), and the socket is closed in every
 * case.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.util.Base64;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.util.TransferData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Finds the TV boxes: one UDP scan request, then every reply heard for SCAN_TIME ms.
 */
public class ProxyClient {
    static final int SCAN_PORT = 19527;
    static final long SCAN_TIME = 3000;

    private Context context;
    private String vendor;
    private ClientCallback callback;

    public ProxyClient(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    public void setCallback(ClientCallback callback) {
        this.callback = callback;
    }

    public void scan() {
        // Returns at once; replies arrive on the new thread, and a second call runs a second scan
        // in parallel.
        new Thread(new ScanRunnable(this), "ProxyClient").start();
    }

    final void runScan() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Broadcast must be enabled before sending to a broadcast address, or the send is
            // refused.
            socket.setBroadcast(true);
            TransferData request = new TransferData();
            request.setType("PROTOCAL_SCAN");
            request.setData(Base64.encodeToString(vendor.getBytes("utf8"), Base64.NO_WRAP));
            byte[] out = request.toString().getBytes("utf8");
            socket.send(new DatagramPacket(out, out.length,
                    InetAddress.getByName(PreferenceConfig.scanAddress), SCAN_PORT));
            LogUtil.d("ProxyClient", "scan " + PreferenceConfig.scanAddress);

            // A fixed deadline, so a stream of replies cannot stretch the scan beyond SCAN_TIME.
            long end = System.currentTimeMillis() + SCAN_TIME;
            // receive cuts a reply longer than 4096 bytes to the buffer size.
            byte[] buf = new byte[4096];
            long left;
            while ((left = end - System.currentTimeMillis()) > 0) {
                // The timeout is the time still left: with 1200 ms left, receive waits at most
                // 1200 ms. The left > 0 check keeps setSoTimeout(0), which would mean wait
                // forever.
                socket.setSoTimeout((int) left);
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout is the normal end of the scan, not an error.
                    break;
                }
                TransferData reply = new TransferData();
                reply.readString(new String(packet.getData(), 0, packet.getLength(), "utf8"));
                // Only scan replies that carry data are reported; other packets are read and
                // ignored.
                if ("PROTOCAL_SCAN".equals(reply.getType()) && reply.getData() != null) {
                    // Flag 0 is Base64.DEFAULT; bad Base64 throws, which ends the whole scan
                    // through the catch below.
                    String name = new String(Base64.decode(reply.getData(), 0), "utf8");
                    // Without a callback, replies are read and dropped.
                    if (callback != null) {
                        callback.onScanResult(packet.getAddress().getHostAddress(), name);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.d("ProxyClient", "scan failed " + e);
            if (callback != null) {
                callback.onConnect(-130006);
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Static nested runnable that calls runScan on the worker thread.
     */
    static class ScanRunnable implements Runnable {
        final ProxyClient client;

        ScanRunnable(ProxyClient client) {
            this.client = client;
        }

        public void run() {
            client.runScan();
        }
    }
}
