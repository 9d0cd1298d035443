/*
 * Keeps one TCP link to a box on CONTROL_PORT. connect starts a worker thread that opens the
 * socket and sends a PROTOCAL_CONNECT line. That thread then reports onConnect and passes every
 * received line to onReceive until the stream ends. send writes lines from any thread under the
 * object lock. disconnect clears the shared socket and out fields before closing, so the reading
 * thread sees the link was dropped and reports nothing. The session and control setters only store
 * strings; the connect line is built from the vendor and the extra params alone.
 */
package cn.gardario.proguard;

import android.util.Base64;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.util.TransferData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The TCP control link to one TV box: one TransferData per line.
 */
public class ControlSession {
    static final int CONTROL_PORT = 19528;
    /**
     * Connect timeout in milliseconds.
     */
    static final int CONNECT_TIMEOUT = 5000;

    private String vendor;
    /**
     * Starts as an empty map, so connectMessage works even when setExtraParams is never called.
     */
    private Map extraParams = new HashMap();
    private String sessionParam;
    private String controlConfig;
    private String controlExtra;
    private String controlOption;
    private String sessionConfig;
    private Socket socket;
    private OutputStream out;

    public ControlSession(String vendor) {
        this.vendor = vendor;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }

    public void setSessionParam(String sessionParam) {
        this.sessionParam = sessionParam;
    }

    public void setControlConfig(String controlConfig) {
        this.controlConfig = controlConfig;
    }

    public void setControlExtra(String controlExtra) {
        this.controlExtra = controlExtra;
    }

    public void setControlOption(String controlOption) {
        this.controlOption = controlOption;
    }

    public void setSessionConfig(String sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    public void connect(String host, ClientCallback callback) {
        // Returns at once; every outcome of the attempt arrives through callback on the new
        // thread.
        new Thread(new ConnectRunnable(this, host, callback), "ControlSession").start();
    }

    final void runConnect(String host, ClientCallback callback) {
        Socket s = new Socket();
        BufferedReader reader;
        try {
            // Blocks for up to CONNECT_TIMEOUT ms. A timeout gives -130003 and an unresolvable
            // host gives -130002. Any other failure, including a failed first write or
            // connectMessage, gives -130001.
            s.connect(new InetSocketAddress(host, CONTROL_PORT), CONNECT_TIMEOUT);
            reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "utf8"));
            OutputStream os = s.getOutputStream();
            // The connect line goes out before socket and out are published, so a send from
            // another thread can never reach the box ahead of it.
            os.write((connectMessage() + "\n").getBytes("utf8"));
            os.flush();
            // Publishing under the lock pairs with send and disconnect, which read and clear the
            // same fields under it.
            synchronized (this) {
                socket = s;
                out = os;
            }
        } catch (UnknownHostException e) {
            close(s);
            callback.onConnect(-130002);
            return;
        } catch (SocketTimeoutException e) {
            close(s);
            callback.onConnect(-130003);
            return;
        } catch (Exception e) {
            LogUtil.d("ControlSession", "connect failed " + e);
            close(s);
            callback.onConnect(-130001);
            return;
        }
        // Called outside the try, so an exception thrown by the callback is not taken as a connect
        // failure and reported again as -130001.
        callback.onConnect(0);

        try {
            String line;
            // readLine blocks; closing the socket from disconnect makes it throw or return null,
            // which ends the loop.
            while ((line = reader.readLine()) != null) {
                callback.onReceive(line);
            }
        } catch (IOException e) {
            LogUtil.d("ControlSession", "read ended " + e);
        }
        // a link the app dropped itself is no longer the current one: nothing to report
        synchronized (this) {
            if (socket != s) {
                return;
            }
            socket = null;
            out = null;
        }
        close(s);
        // -130004 is reported only when the peer ended the stream or the read failed while this
        // link was still the current one.
        callback.onDisconnect(-130004);
    }

    // first line on a new link: the extra params (UUID, NAME) and the vendor
    private String connectMessage() throws Exception {
        // For example, extra params {UUID: u, NAME: n} and vendor v become one JSON object of all
        // three keys, Base64 encoded without line wraps as the data of the TransferData line.
        JSONObject params = new JSONObject(extraParams);
        params.put("vendor", vendor);
        TransferData data = new TransferData();
        data.setType("PROTOCAL_CONNECT");
        data.setData(Base64.encodeToString(params.toString().getBytes("utf8"), Base64.NO_WRAP));
        return data.toString();
    }

    /**
     * Clears the fields before closing, so the reading thread, woken by the close, finds the
     * socket changed and makes no onDisconnect call; without a link it does nothing.
     */
    public void disconnect() {
        Socket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        if (s != null) {
            close(s);
        }
    }

    /**
     * Synchronized so that lines from different threads do not interleave and out cannot be
     * cleared during a write.
     */
    public synchronized void send(String text) {
        // Before onConnect(0) and after a disconnect, the text is logged and dropped, not queued.
        if (out == null) {
            LogUtil.d("ControlSession", "not connected, dropped " + text);
            return;
        }
        try {
            out.write((text + "\n").getBytes("utf8"));
            out.flush();
        } catch (IOException e) {
            LogUtil.d("ControlSession", "send failed " + e);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            ;
        }
    }

    /**
     * Static nested runnable that carries the session, host and callback to the worker thread and
     * calls runConnect there.
     */
    static class ConnectRunnable implements Runnable {
        final ControlSession session;
        final String host;
        final ClientCallback callback;

        ConnectRunnable(ControlSession session, String host, ClientCallback callback) {
            this.session = session;
            this.host = host;
            this.callback = callback;
        }

        public void run() {
            session.runConnect(host, callback);
        }
    }
}
