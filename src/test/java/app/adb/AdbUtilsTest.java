package app.adb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvbox.TvBox;

// adb is the stand-in stubs/bin/adb (first on the tests' PATH), asking the TV stand-in on 127.0.0.1:5555
@RunWith(RobolectricTestRunner.class)
public class AdbUtilsTest {

    private TvBox tv;

    @Before
    public void setUp() throws Exception {
        // The fourth argument, TVBOX, is the model that the first test expects as an unnamed
        // device's alias.
        tv = new TvBox("127.0.0.1", "brivelia", "TV", "TVBOX");
        tv.start();
    }

    @After
    public void tearDown() {
        tv.stop();
    }

    @Test
    public void connectDeviceNamesAnUnnamedDeviceByItsModel() {
        DeviceInfo unnamed = new DeviceInfo("127.0.0.1");
        assertTrue(AdbUtils.connectDevice(unnamed));
        assertEquals("TVBOX", unnamed.getAlias());

        DeviceInfo named = new DeviceInfo("127.0.0.1", "Living room");
        assertTrue(AdbUtils.connectDevice(named));
        assertEquals("Living room", named.getAlias());

        DeviceInfo absent = new DeviceInfo("127.0.0.3");
        assertFalse(AdbUtils.connectDevice(absent));
        assertEquals("127.0.0.3", absent.getDisplayName());
    }

    @Test
    public void installApkSucceedsOnlyWhenTheTvSaysSuccess() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        assertTrue(AdbUtils.installApk(new DeviceInfo("127.0.0.1"), apk.getPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, tv.lastInstall);

        // The TV now refuses installs, so even a reachable device gives false, and so does the
        // absent 127.0.0.3.
        tv.acceptInstall = false;
        assertFalse(AdbUtils.installApk(new DeviceInfo("127.0.0.1"), apk.getPath()));
        assertFalse(AdbUtils.installApk(new DeviceInfo("127.0.0.3"), apk.getPath()));
        apk.delete();
    }

    @Test
    public void deviceInfoAddressAndEquality() {
        // A bare host gets :5555 appended, while a host that already ends in :5555 is left as it
        // is.
        assertEquals("127.0.0.7:5555", new DeviceInfo("127.0.0.7").getServerAddress());
        assertEquals("127.0.0.7:5555", new DeviceInfo("127.0.0.7:5555").getServerAddress());
        // Equality follows the address alone, so differing names still match, while a String or
        // null never equals a DeviceInfo.
        assertEquals(new DeviceInfo("127.0.0.7", "a"), new DeviceInfo("127.0.0.7", "b"));
        assertNotEquals(new DeviceInfo("127.0.0.7"), new DeviceInfo("127.0.0.8"));
        assertNotEquals(new DeviceInfo("127.0.0.7"), "127.0.0.7");
        assertFalse(new DeviceInfo("127.0.0.7").equals(null));
    }
}
