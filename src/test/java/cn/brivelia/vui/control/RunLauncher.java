/*
 * Keeps a Launcher running for a set time against the TvBox on this machine and logs what changes:
 * the devices button text, new toasts and each activity the launcher starts. It polls every 100 ms
 * and idles the main looper each time, so network callbacks reach the UI before they are read.
 */
package cn.brivelia.vui.control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.util.NetUtils;

import cn.gardario.preference.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app (Launcher) in Robolectric against the TV stand-in on this machine and keeps it
 * running for -Drun.seconds (default 120), printing what the screen shows. Not part of the test
 * run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class RunLauncher {

    @Test
    public void run() throws Exception {
        PreferenceConfig.scanAddress = "127.0.0.1";
        try (MockedStatic<NetUtils> net = Mockito.mockStatic(NetUtils.class)) {
            net.when(NetUtils::getLocalIp).thenReturn("127.0.0.2");
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            // run.seconds is read as a system property; the default of 120 puts the end 120000 ms
            // away.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("run.seconds", 120);
            String shown = "";
            int toasts = 0;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                String now = launcher.devicesButton.getText().toString();
                if (!now.equals(shown)) {
                    System.out.println("devices button: " + now);
                    shown = now;
                }
                // The counter catches up to Robolectric's toast count, printing the newest toast
                // text once for each toast shown since the last pass.
                for (; toasts < ShadowToast.shownToastCount(); toasts++) {
                    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                }
                // Taking the next started intent removes it from the queue, so each start is
                // printed once.
                Intent started = shadowOf(launcher).getNextStartedActivity();
                if (started != null) {
                    System.out.println("started: " + started + " " + started.getExtras());
                }
                Thread.sleep(100);
            }
        }
    }
}
