/*
 * Checks the rules of the control link to a TV. It covers TransferData's JSON round trip, that a
 * scan only reports devices of the client's own vendor, which code each kind of connect failure
 * reports, and that a disconnect the app asks for is silent and stops further sends. Callbacks
 * arrive on other threads, so Reports turns each into one queued line. The tests poll that queue
 * with a timeout and read null as nothing reported.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.util.TransferData;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class ControlLinkRulesTest {

    // records every report as one line
    static class Reports implements ClientCallback {
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

        public void onScanResult(String ip, String name) {
            queue.add("scan " + ip + " " + name);
        }

        public void onConnect(int code) {
            queue.add("connect " + code);
        }

        public void onDisconnect(int code) {
            queue.add("disconnect " + code);
        }

        public void onReceive(String line) {
            queue.add("receive " + line);
        }

        /**
         * Returns null when nothing arrives within ms, which the tests use to assert silence.
         */
        String next(long ms) throws InterruptedException {
            return queue.poll(ms, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void transferDataRoundTrip() {
        TransferData out = new TransferData();
        out.setType("PROTOCAL_CUSTOMER_DATA");
        // The data, trailing newline included, must come back unchanged through toString and
        // readString.
        out.setData("a2V5OmhvbWU=\n");
        TransferData in = new TransferData();
        in.readString(out.toString());
        assertEquals("PROTOCAL_CUSTOMER_DATA", in.getType());
        assertEquals("a2V5OmhvbWU=\n", in.getData());

        // A null data field is left out of the JSON rather than written as null.
        out.setData(null);
        assertEquals("{\"type\":\"PROTOCAL_CUSTOMER_DATA\"}", out.toString());
        // Unparsable input overwrites the values read above: type becomes "" and data becomes
        // null.
        in.readString("not json");
        assertEquals("", in.getType());
        assertNull(in.getData());
    }

    @Test
    public void scanFindsOnlyItsOwnVendor() throws Exception {
        PreferenceConfig.scanAddress = "127.0.0.1";
        // The TvBox answers under vendor "other", so only the client made with that vendor may
        // report it.
        TvBox tv = new TvBox("127.0.0.1", "other", "Kitchen", "TVBOX");
        tv.start();
        try {
            Reports mine = new Reports();
            Reports theirs = new Reports();
            ProxyClient brivelia = new ProxyClient(RuntimeEnvironment.getApplication(), "brivelia");
            brivelia.setCallback(mine);
            ProxyClient other = new ProxyClient(RuntimeEnvironment.getApplication(), "other");
            other.setCallback(theirs);
            brivelia.scan();
            other.scan();
            assertEquals("scan 127.0.0.1 Kitchen", theirs.next(3000));
            // The "brivelia" client stays silent even with a longer wait than the other client
            // needed, so the reply is filtered by vendor and is not merely late.
            assertNull(mine.next(3500));
        } finally {
            tv.stop();
        }
    }

    @Test
    public void connectFailuresHaveTheirCodes() throws Exception {
        Reports reports = new Reports();
        ControlSession session = new ControlSession("brivelia");
        session.connect("127.0.0.7", reports);
        assertEquals("connect -130001", reports.next(3000));
        // An address that cannot be parsed, here an unclosed IPv6 bracket, reports -130002
        // instead.
        session.connect("[::1", reports);
        assertEquals("connect -130002", reports.next(3000));

        // a listener whose backlog is full never answers
        ServerSocket full = new ServerSocket(19528, 1, InetAddress.getByName("127.0.0.9"));
        Socket[] queued = {new Socket(), new Socket()};
        try {
            for (Socket s : queued) {
                s.connect(new InetSocketAddress("127.0.0.9", 19528), 1000);
            }
            session.connect("127.0.0.9", reports);
            assertEquals("connect -130003", reports.next(8000));
        } finally {
            full.close();
            for (Socket s : queued) {
                s.close();
            }
        }
    }

    @Test
    public void disconnectAskedByTheAppReportsNothing() throws Exception {
        TvBox tv = new TvBox("127.0.0.1", "brivelia", "TV", "TVBOX");
        tv.start();
        try {
            Reports reports = new Reports();
            ControlSession session = new ControlSession("brivelia");
            // The extra params are merged into the connect message next to the session's vendor,
            // as the checks on hello show.
            HashMap params = new HashMap();
            params.put("NAME", "Phone");
            session.setExtraParams(params);
            session.connect("127.0.0.1", reports);
            assertEquals("connect 0", reports.next(3000));
            JSONObject hello = new JSONObject(tv.awaitMessage("PROTOCAL_CONNECT", 2000));
            assertEquals("Phone", hello.getString("NAME"));
            assertEquals("brivelia", hello.getString("vendor"));

            // disconnect() must not call onDisconnect: had it queued a line, the poll after
            // reconnecting would return that line instead of "connect 0".
            session.disconnect();
            // A send after disconnect is dropped; the checks below show it never reaches the
            // TvBox, even once the session has reconnected.
            session.send("{\"type\":\"PROTOCAL_CONTROL_KEY\"}");
            session.connect("127.0.0.1", reports);
            assertEquals("connect 0", reports.next(3000));
            tv.awaitMessage("PROTOCAL_CONNECT", 2000);
            assertNull(reports.next(500));
            assertNull(tv.awaitMessage("PROTOCAL_CONTROL_KEY", 100));
        } finally {
            tv.stop();
        }
    }
}
