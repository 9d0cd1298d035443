/*
 * Drives the Launcher activity under Robolectric and checks its screen. It checks which fragments
 * fill the nav and main containers, how the sliding menu and nav tabs switch pads and start other
 * screens, and that the vibration setting saved by SettingActivity makes key taps vibrate. Each
 * test gets a fresh activity from start(), and stop() runs it down afterwards. Every click that
 * posts work is followed by idling the main looper, so assertions see the settled state.
 */
package cn.brivelia.vui.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.brivelia.vui.control.ui.ChannelKeyboardFragment;
import cn.brivelia.vui.control.ui.DpadFragment;
import cn.brivelia.vui.control.ui.NavFragment;
import cn.gardario.preference.PreferenceConfig;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.vst.vui.control.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Kept so stop() can run the lifecycle down, including after navTabsSwitchPadsAndOpenScreens
     * swaps in a recreated activity through this same controller.
     */
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void start() {
        // Set before the activity is built, so any scan the launcher starts on creation goes to
        // the loopback address.
        PreferenceConfig.scanAddress = "127.0.0.1";
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        // Runs tasks posted during setup, such as fragment transactions, before any test looks at
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * A click alone leaves posted work queued; idling after it makes fragment switches and started
     * activities visible to the next assertion.
     */
    private void tap(int id) {
        launcher.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads and consumes the next queued start intent, so each call sees a different one; if
     * nothing was started the intent is null and the chain throws.
     */
    private String nextStarted() {
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensOnTheButtonPadWithTheMenuBehind() {
        SlidingMenu menu = launcher.getSlidingMenu();
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.nav) instanceof NavFragment);
        assertFalse(menu.isMenuShowing());
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.main) instanceof DpadFragment);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_dpad).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.touch_dpad).getVisibility());

        // The more button is found among the menu's direct children by its label text; if several
        // match, the last one wins.
        View more = null;
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof Button && launcher.getString(R.string.more).equals(((Button) child).getText().toString())) {
                more = child;
            }
        }
        assertNotNull(more);
        // Each click toggles the menu at once, without idling: the first click shows it and the
        // second hides it again.
        more.performClick();
        assertTrue(menu.isMenuShowing());
        more.performClick();
        assertFalse(menu.isMenuShowing());

        // Opening the menu and then picking a nav tab must close it, so a tab choice never leaves
        // the menu over the pad.
        more.performClick();
        tap(R.id.nav_keyboard);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void navTabsSwitchPadsAndOpenScreens() {
        // The same tab tapped twice flips from the button pad to the touch pad and back, so the
        // dpad tab acts as a toggle rather than a selector.
        tap(R.id.nav_dpad);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.touch_dpad).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.btn_dpad).getVisibility());
        tap(R.id.nav_dpad);
        assertEquals(View.GONE, launcher.findViewById(R.id.touch_dpad).getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_dpad).getVisibility());

        // Fragments are found by their class names used as tags; switching to the keyboard hides
        // the dpad fragment instead of removing it.
        tap(R.id.nav_keyboard);
        assertTrue(launcher.getSupportFragmentManager()
                .findFragmentByTag(ChannelKeyboardFragment.class.getName()).isVisible());
        assertTrue(launcher.getSupportFragmentManager()
                .findFragmentByTag(DpadFragment.class.getName()).isHidden());
        // Number keys carry their digit as a string tag, checked here on the 5 key.
        assertEquals("5", launcher.findViewById(R.id.num_5).getTag());

        // These tabs leave the launcher in place and start a separate activity each, checked one
        // start at a time.
        tap(R.id.nav_search);
        assertEquals(SearchActivity.class.getName(), nextStarted());
        tap(R.id.nav_chat);
        assertEquals(ChatActivity.class.getName(), nextStarted());
        tap(R.id.nav_settings);
        assertEquals(SettingActivity.class.getName(), nextStarted());

        // a restart on the keyboard tab keeps one nav bar and one pad of each kind, the dpad shown
        launcher = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup main = (ViewGroup) launcher.findViewById(R.id.main);
        assertEquals(1, ((ViewGroup) launcher.findViewById(R.id.nav)).getChildCount());
        // Two children mean the recreated activity reused the restored pads rather than adding
        // copies; child 1 is hidden while the button dpad shows.
        assertEquals(2, main.getChildCount());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.btn_dpad).getVisibility());
        assertEquals(View.GONE, main.getChildAt(1).getVisibility());
        // Switching to the keyboard after the restart still adds no child, and it hides child 0
        // instead.
        tap(R.id.nav_keyboard);
        assertEquals(2, main.getChildCount());
        assertEquals(View.GONE, main.getChildAt(0).getVisibility());
    }

    @Test
    public void vibrationSettingIsKeptAndMakesTapsVibrate() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.btn_toggle).performClick();
        // The toggle writes "vibration_sensors" at once, so the stored value is already true
        // before the settings screen is closed.
        assertTrue(SettingActivity.getPrefs(launcher).getBoolean("vibration_sensors", false));
        settings.pause().stop().destroy();
        // A second, new settings screen shows the toggle selected, so its state is read back from
        // the stored preference and not held by the first instance.
        settings = Robolectric.buildActivity(SettingActivity.class).setup();
        assertTrue(settings.get().findViewById(R.id.btn_toggle).isSelected());
        settings.pause().stop().destroy();

        // The launcher was built in start(), before the setting changed, so the setting takes
        // effect without recreating it; a back tap then gives one 200 ms vibration.
        Vibrator vibrator = (Vibrator) launcher.getSystemService(Context.VIBRATOR_SERVICE);
        tap(R.id.btn_back);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }
}
