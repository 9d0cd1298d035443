/*
 * Robolectric tests of the phone-to-TV control link. Each test starts TvBox servers and a
 * Launcher, drives the launcher's views and reads what each TV receives, by protocol type. The
 * tests cover discovery, connecting, switching and losing a TV, every remote command's text, and
 * an alarm the TV pushes to the phone.
 */
package cn.brivelia.vui.control;

import static cn.brivelia.vui.control.LinkTestSupport.startLauncher;
import static cn.brivelia.vui.control.LinkTestSupport.startTv;
import static cn.brivelia.vui.control.LinkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.gardario.preference.PreferenceConfig;

import com.vst.vui.control.R;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class ControlLinkTest {
    private TvBox tv;
    private TvBox tv2;
    private Launcher launcher;

    /**
     * The default zone is captured at construction because setsTheAlarmTheTvSends changes it, and
     * later tests must not inherit that change.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // controlOperate is static, so its link would outlive this test; it is closed here before
        // the TVs stop.
        if (Launcher.controlOperate != null) {
            Launcher.controlOperate.disconnect();
        }
        for (TvBox t : new TvBox[] {tv, tv2}) {
            if (t != null) {
                t.stop();
            }
        }
    }

    private String button() {
        return launcher.devicesButton.getText().toString();
    }

    /**
     * Starts a TV with the given name and the launcher, then waits up to 5 s for the devices
     * button to show that name.
     */
    private void connectTo(String name) throws Exception {
        tv = startTv(name);
        launcher = startLauncher();
        waitFor(() -> button().equals(name), 5000);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs main-looper work due within 500 ms, so toasts, list updates and posted UI changes land
     * before the assertions.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Presses at (200, 200), moves by the offset and releases there; for example, offset (-150,
     * 15) ends at (50, 215).
     */
    private void swipe(View pad, float dx, float dy) {
        touch(pad, MotionEvent.ACTION_DOWN, 200, 200);
        touch(pad, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
        touch(pad, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
        idle();
    }

    @Test
    public void findsConnectsSwitchesAndLosesTheTv() throws Exception {
        // Set first so that the hello the launcher sends carries phone-7 as its UUID.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "phone-7");
        connectTo("Living room");
        assertEquals(launcher.getString(R.string.conn_success), toast());
        // Waits up to 2 s for the first PROTOCAL_CONNECT payload, a JSON object that names the app
        // Control.
        JSONObject hello = new JSONObject(tv.awaitMessage("PROTOCAL_CONNECT", 2000));
        assertEquals("Control", hello.getString("NAME"));
        assertEquals("phone-7", hello.getString("UUID"));
        assertEquals(1, launcher.deviceAdapter.getCount());

        tv2 = new TvBox("127.0.0.3", PreferenceConfig.vendor, "Bedroom", "TVBOX");
        tv2.start();
        // The second TV is reported by calling the scan callback directly rather than by running a
        // scan.
        new LauncherControlListener(launcher).onScannerResult("127.0.0.3", "Bedroom");
        idle();
        launcher.devicesButton.performClick();
        ListView list = (ListView) launcher.devicePopup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        // Position 1 is the second list entry, the Bedroom TV.
        list.performItemClick(null, 1, 1);
        waitFor(() -> button().equals("Bedroom"), 5000);
        assertEquals("Control", new JSONObject(tv2.awaitMessage("PROTOCAL_CONNECT", 2000)).getString("NAME"));

        // the switch away from the first TV reports no loss; the TV closing the link does
        tv2.closeClient();
        waitFor(() -> button().equals(launcher.getString(R.string.no_disconnect)), 5000);
        // Exactly two toasts follow the pick, and the latest announces the disconnection.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(launcher.getString(R.string.disconn_to_server), toast());
    }

    @Test
    public void reportsNoTvAndAnAddressWhereNothingListens() throws Exception {
        launcher = startLauncher();
        launcher.devicesButton.performClick();
        assertEquals(launcher.getString(R.string.no_device_find), toast());

        // A scan hit where nothing listens starts a connect that fails with -130001, shown as a
        // toast, while the button keeps its not-connected text.
        new LauncherControlListener(launcher).onScannerResult("127.0.0.5", "Ghost");
        waitFor(() -> "error = -130001".equals(toast()), 5000);
        assertEquals(launcher.getString(R.string.no_disconnect), button());

        // a TV that the scan reports as the launcher closes is listed, and nothing connects
        ActivityController<Launcher> closing = Robolectric.buildActivity(Launcher.class).setup();
        // The hit is delivered from another thread, as a real scan would deliver it, and that
        // thread is joined before the activity is torn down.
        Thread scan = new Thread(() -> new LauncherControlListener(closing.get()).onScannerResult("127.0.0.6", "Late"));
        scan.start();
        scan.join();
        closing.pause().stop().destroy();
        idle();
        assertEquals(1, closing.get().deviceAdapter.getCount());
    }

    @Test
    public void sendsEveryRemoteCommand() throws Exception {
        connectTo("TV");
        View dpad = launcher.findViewById(R.id.btn_dpad);
        float w = dpad.getWidth(), h = dpad.getHeight();
        // Points near the left, right, top and bottom edges and the centre, in the order of the
        // Left, Right, Up, Down and Center keys asserted below.
        float[][] points = {{w / 6, h / 2}, {w * 5 / 6, h / 2}, {w / 2, h / 6}, {w / 2, h * 5 / 6}, {w / 2, h / 2}};
        for (float[] p : points) {
            touch(dpad, MotionEvent.ACTION_DOWN, p[0], p[1]);
            touch(dpad, MotionEvent.ACTION_UP, p[0], p[1]);
        }
        launcher.findViewById(R.id.nav_dpad).performClick();
        idle();
        View pad = launcher.findViewById(R.id.touch_dpad);
        // Each 150 px motion outweighs the 15 px drift, so the four swipes read as Left, Right, Up
        // and Down; screen y grows downward, so -150 is Up.
        swipe(pad, -150, 15);
        swipe(pad, 150, 0);
        swipe(pad, 15, -150);
        swipe(pad, 0, 150);
        launcher.findViewById(R.id.btn_back).performClick();
        // Ten keys in send order: the five taps, the four swipes, then Back.
        for (String key : new String[] {"Left", "Right", "Up", "Down", "Center", "Left", "Right", "Up", "Down", "Back"}) {
            assertEquals(key, tv.awaitMessage("PROTOCAL_CONTROL_KEY", 2000));
        }

        // Home and menu go out as key: text, and add and reduce go out as volume:0 and volume:1
        // respectively.
        launcher.findViewById(R.id.btn_home).performClick();
        launcher.findViewById(R.id.btn_menu).performClick();
        launcher.findViewById(R.id.btn_add).performClick();
        launcher.findViewById(R.id.btn_reduce).performClick();
        launcher.findViewById(R.id.nav_keyboard).performClick();
        idle();
        // The digits are held until OK, which sends 1, 2 and 3 together as channel:123.
        for (int id : new int[] {R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_ok}) {
            launcher.findViewById(id).performClick();
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.input)).setText("news");
        // A search sends its input, and the emptied input still sends, as search: with nothing
        // after it.
        search.findViewById(R.id.btn_ok).performClick();
        ((EditText) search.findViewById(R.id.input)).setText("");
        search.findViewById(R.id.btn_ok).performClick();
        Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        // The second send, with no text set in between, goes out as chat: with nothing after it.
        chat.findViewById(R.id.btn_send).performClick();
        for (String text : new String[] {"key:home", "key:menu", "volume:0", "volume:1", "channel:123",
                "search:news", "search:", "chat:hello", "chat:"}) {
            assertEquals(text, tv.awaitMessage("PROTOCAL_CUSTOMER_DATA", 2000));
        }
    }

    @Test
    public void setsTheAlarmTheTvSends() throws Exception {
        connectTo("TV");
        // three hours ahead, on a phone east of GMT: the alarm is set for the local hour
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Epoch seconds three hours from now, the form the TV's alarm payload uses.
        long time = System.currentTimeMillis() / 1000 + 3 * 3600;
        // A truncated payload goes first; the single started activity checked below shows that it
        // set no alarm.
        tv.send("PROTOCAL_CUSTOMER_DATA", "alarm:{\"time\":");
        tv.send("PROTOCAL_CUSTOMER_DATA", "alarm:{\"time\":" + time + ",\"title\":\"Match\"}");
        // Waits up to 5 s for the launcher to start an activity, then checks that no second one
        // followed.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 5000);
        Intent alarm = shadowOf(launcher).getNextStartedActivity();
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The expected hour and minute are Shanghai wall-clock time, the zone set above.
        ZonedDateTime at = Instant.ofEpochSecond(time).atZone(ZoneId.of("Asia/Shanghai"));
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(at.getHour(), alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(at.getMinute(), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertEquals("Match", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE));
    }
}
