/*
 * Helpers for tests that connect the app to a TvBox on the loopback address. startTv brings up a
 * TvBox under the configured vendor, and startLauncher builds the launcher so that its scan
 * targets 127.0.0.1. waitFor pumps the main looper while polling for a condition that background
 * threads set.
 */
package cn.brivelia.vui.control;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gardario.preference.PreferenceConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import tvbox.TvBox;

/** Shared by the tests that drive the app against the TV stand-in on 127.0.0.1. */
public class LinkTestSupport {

    public static TvBox startTv(String name) throws IOException {
        TvBox tv = new TvBox("127.0.0.1", PreferenceConfig.vendor, name, "TVBOX");
        tv.start();
        return tv;
    }

    public static Launcher startLauncher() {
        PreferenceConfig.scanAddress = "127.0.0.1";
        return Robolectric.buildActivity(Launcher.class).setup().get();
    }

    // runs the main looper until cond holds
    public static void waitFor(BooleanSupplier cond, long timeoutMs) {
        // The looper is idled before every check, so callbacks posted from network threads have
        // run. The condition is tested before the deadline, so one that turns true on the last
        // pass still succeeds; otherwise fail throws an AssertionError. An interrupt is rethrown
        // unchecked.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out after " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
