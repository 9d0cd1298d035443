/*
 * start binds all three sockets and then runs one daemon thread per socket. The control thread
 * adds each decoded line to messages, where awaitMessage takes out the first entry of a type, so
 * each message is matched only once. send writes to whichever control link is open and drops the
 * text when none is. stop closes the sockets, which ends each thread's loop.
 */
package tvbox;

import cn.gardario.vui.util.TransferData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stands in for the TV box the phone controls: answers the phone's scan on UDP 19527 (its own vendor only,
 * with its name), takes one control link at a time on TCP 19528 (one JSON TransferData a line, data in base64),
 * and plays the TV's adbd on TCP 5555 for the adb stand-in stubs/bin/adb. Its adbd speaks one request line
 * per connection: "state" -> deviceState; "shell cat /system/build.prop [| grep PATTERN]" -> the build.prop
 * lines; "install SIZE" then SIZE bytes -> "Success" or "Failure [INSTALL_FAILED_ABORTED]".
 */
public class TvBox {
    public static final int SCAN_PORT = 19527, CONTROL_PORT = 19528, ADB_PORT = 5555;

    final String host, vendor, name, model;
    public volatile String deviceState = "device";
    public volatile boolean acceptInstall = true;
    public volatile byte[] lastInstall;

    private DatagramSocket scanSocket;
    private ServerSocket controlServer, adbServer;
    private volatile Socket client;
    private final List<String[]> messages = new ArrayList<>();

    public TvBox(String host, String vendor, String name, String model) {
        this.host = host;
        this.vendor = vendor;
        this.name = name;
        this.model = model;
    }

    public void start() throws IOException {
        InetAddress addr = InetAddress.getByName(host);
        try {
            scanSocket = new DatagramSocket(new InetSocketAddress(addr, SCAN_PORT));
            controlServer = new ServerSocket(CONTROL_PORT, 5, addr);
            adbServer = new ServerSocket(ADB_PORT, 50, addr);
        } catch (IOException e) {
            stop(); // a port taken: free the others
            throw e;
        }
        thread(this::answerScans);
        thread(this::serveControl);
        thread(this::serveAdb);
    }

    public void stop() {
        closeClient();
        close(scanSocket);
        close(controlServer);
        close(adbServer);
    }

    public String awaitMessage(String type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (messages) {
            while (true) {
                for (String[] m : messages) {
                    if (m[0].equals(type)) {
                        messages.remove(m);
                        return m[1];
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    // The wait releases the lock so the control thread can add a message. Each
                    // notifyAll rescans the list, and each wait is capped by the time left: if
                    // 2000 ms was asked and 1500 ms has passed, it waits 500 ms. Removing inside
                    // the loop is only safe because the method returns at once.
                    messages.wait(left);
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
    }

    public void send(String type, String text) {
        Socket s = client;
        try {
            if (s != null) {
                s.getOutputStream().write((wire(type, text) + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void closeClient() {
        Socket s = client;
        client = null;
        close(s);
    }

    private void answerScans() {
        byte[] buf = new byte[4096];
        while (!scanSocket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                scanSocket.receive(p);
                TransferData in = new TransferData();
                in.readString(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
                if ("PROTOCAL_SCAN".equals(in.getType()) && vendor.equals(decode(in.getData()))) {
                    byte[] reply = wire("PROTOCAL_SCAN", name).getBytes(StandardCharsets.UTF_8);
                    scanSocket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                // closed by stop(), or not a scan
            }
        }
    }

    private void serveControl() {
        while (!controlServer.isClosed()) {
            try (Socket s = controlServer.accept()) {
                client = s;
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    TransferData data = new TransferData();
                    data.readString(line);
                    String text = decode(data.getData());
                    System.out.println(data.getType() + " " + text);
                    synchronized (messages) {
                        messages.add(new String[] {data.getType(), text});
                        messages.notifyAll();
                    }
                }
            } catch (IOException e) {
                // link closed
            }
            client = null;
        }
    }

    private void serveAdb() {
        while (!adbServer.isClosed()) {
            try (Socket s = adbServer.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                String request = readLine(in);
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                if (request == null) {
                    continue; // a bare port probe or adb connect
                } else if (request.equals("state")) {
                    out.write(deviceState + "\n");
                } else if (request.startsWith("shell ")) {
                    out.write(shell(request.substring(6)));
                } else if (request.startsWith("install ")) {
                    byte[] apk = new byte[Integer.parseInt(request.substring(8).trim())];
                    in.readFully(apk);
                    lastInstall = apk;
                    out.write(acceptInstall ? "Success\n" : "Failure [INSTALL_FAILED_ABORTED]\n");
                }
                out.flush();
            } catch (IOException | RuntimeException e) {
                // probe went away
            }
        }
    }

    // the TV's shell knows one command: cat /system/build.prop, optionally piped into grep
    private String shell(String command) {
        // For example, "cat /system/build.prop | grep model" splits into the cat command and
        // "model", which keeps only the ro.product.model line.
        String[] parts = command.trim().split("\\s*\\|\\s*grep\\s+", 2);
        if (!parts[0].equals("cat /system/build.prop")) {
            return parts[0] + ": not found\n";
        }
        StringBuilder res = new StringBuilder();
        for (String line : new String[] {"ro.product.model=" + model, "ro.product.name=" + name}) {
            if (parts.length == 1 || line.contains(parts[1])) {
                res.append(line).append('\n');
            }
        }
        return res.toString();
    }

    /**
     * Reads one byte at a time, so the APK bytes that follow an install line stay in the stream
     * for readFully. End of stream before any byte gives null.
     */
    private static String readLine(DataInputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            line.write(c);
        }
        return line.toString("UTF-8");
    }

    private static String wire(String type, String text) {
        TransferData data = new TransferData();
        data.setType(type);
        if (text != null) {
            data.setData(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        }
        return data.toString();
    }

    private static String decode(String base64) {
        return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "tvbox");
        t.setDaemon(true);
        t.start();
    }

    // args: host vendor name model. Stdin lines go to the phone:
    // "data TEXT" (custom data), "grammar FILE" (grammar), "userdata FILE" (grammar user data).
    public static void main(String[] args) throws Exception {
        String[] a = {"127.0.0.1", "brivelia", "TV", "TVBOX"};
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        TvBox tv = new TvBox(a[0], a[1], a[2], a[3]);
        tv.start();
        System.out.println("TV box " + a[2] + " (" + a[1] + ", " + a[3] + ") on " + a[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split("\\s+", 2);
            String type = cmd.length < 2 ? "" : cmd[0].equals("data") ? "PROTOCAL_CUSTOMER_DATA"
                    : cmd[0].equals("grammar") ? "PROTOCAL_GRAMMAR_MG" : cmd[0].equals("userdata") ? "PROTOCAL_GRAMMAR_DATA" : "";
            if (type.isEmpty()) {
                System.out.println("data TEXT | grammar FILE | userdata FILE");
            } else {
                tv.send(type, cmd[0].equals("data") ? cmd[1]
                        : new String(Files.readAllBytes(Paths.get(cmd[1])), StandardCharsets.UTF_8));
            }
        }
        tv.stop();
    }
}
