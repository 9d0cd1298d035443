package cn.brivelia.vui.control;

import static cn.brivelia.vui.control.LinkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.adb.DeviceInfo;
import app.util.NetUtils;

import com.sun.net.httpserver.HttpServer;
import com.vst.vui.control.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

    /**
     * The bytes the HTTP server sends, expected both in the saved file and on the TV.
     */
    private static final byte[] APK = "PK\3\4 the TV app".getBytes();
    /**
     * The path the downloaded APK is expected at; it is deleted before each test so a leftover
     * file cannot pass the check.
     */
    private static final File SAVED = new File("/sdcard/app2.0.apk");

    private HttpServer http;
    private TvBox tv;
    private MockedStatic<NetUtils> net;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        new File("/sdcard").mkdirs();
        SAVED.delete();
        // A static flag shared by all tests, reset so that each test waits for its own download to
        // finish.
        SettingActivity.downloaded = false;
        // Port 0 takes any free port, which is read back below to build the update URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app.apk", ex -> {
            // Declares the exact length, then writes the whole APK and closes the exchange.
            ex.sendResponseHeaders(200, APK.length);
            ex.getResponseBody().write(APK);
            ex.close();
        });
        http.start();
        tv = LinkTestSupport.startTv("TV");
        // the adb scan covers 127.0.0.0/24 (skipping 127.0.0.2 itself), where the TV listens on 127.0.0.1
        net = Mockito.mockStatic(NetUtils.class);
        net.when(NetUtils::getLocalIp).thenReturn("127.0.0.2");
        // Written before the activity is built, so the URL is in the prefs from the start.
        SettingActivity.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("update_url", "http://127.0.0.1:" + http.getAddress().getPort() + "/app.apk").commit();
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The static mock stays active on this thread until it is closed, so it is closed before
        // the next test.
        net.close();
        tv.stop();
        http.stop(0);
    }

    // taps install, waits for the scan to list the TV and returns the list
    private ListView scan() {
        activity.findViewById(R.id.btn_install).performClick();
        // Waits up to 10 s for at least one scanned device and the shown dialog; the list is the
        // dialog's first content child.
        waitFor(() -> activity.deviceAdapter.getCount() > 0 && activity.connectionDialog.isShowing(), 10000);
        return (ListView) ((ViewGroup) activity.connectionDialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    // picks the first device and waits for the install's toast
    private String pick(ListView list) {
        // Cleared so that a toast from an earlier step cannot pass as the install's toast.
        ShadowToast.reset();
        list.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int res, DeviceInfo info) {
        return activity.getString(res, info.getDisplayName());
    }

    @Test
    public void installsTheDownloadedAppOnThePickedTv() throws Exception {
        ListView list = scan();
        assertEquals(1, activity.deviceAdapter.getCount());
        DeviceInfo info = (DeviceInfo) activity.deviceAdapter.getItem(0);
        View item = activity.deviceAdapter.getView(0, null, list);
        // An unnamed scanned device is labelled with the model the TV reports.
        assertEquals("TVBOX", ((TextView) item.findViewById(R.id.text_server_info)).getText().toString());

        assertEquals(text(R.string.install_to_suc, info), pick(list));
        // The latest dialog is the install progress, which still holds the message naming the
        // device.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.install_to, info), shadowOf(progress).getMessage().toString());
        assertArrayEquals(APK, Files.readAllBytes(SAVED.toPath()));
        assertArrayEquals(APK, tv.lastInstall);
    }

    @Test
    public void reportsATvNotReadyAndARefusedInstall() {
        // In the offline state, the install is reported as not ready and no bytes reach the TV.
        tv.deviceState = "offline";
        ListView list = scan();
        DeviceInfo info = (DeviceInfo) activity.deviceAdapter.getItem(0);
        assertEquals(text(R.string.install_offline, info), pick(list));
        assertNull(tv.lastInstall);

        // Back online but refusing, the TV still receives the APK, and the failure text is shown.
        tv.deviceState = "device";
        tv.acceptInstall = false;
        list = scan();
        assertEquals(text(R.string.install_to_fail, info), pick(list));
        assertArrayEquals(APK, tv.lastInstall);
    }

    @Test
    public void withoutALocalAddressNoScanStarts() {
        // An empty local address stops the install with a network error before any dialog opens.
        net.when(NetUtils::getLocalIp).thenReturn("");
        activity.findViewById(R.id.btn_install).performClick();
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // the download the tap starts still ends before the next test
        waitFor(() -> SettingActivity.downloaded, 10000);
        // No device was ever listed.
        assertTrue(activity.deviceAdapter.isEmpty());
    }
}
