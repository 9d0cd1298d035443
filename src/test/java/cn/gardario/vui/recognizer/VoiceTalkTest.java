/*
 * Tests the voice search end to end under Robolectric. A TvBox plays the TV on the far side of the
 * launcher's link, and SearchActivity's RecognizerListener is replaced by a Mockito spy. Private
 * fields of the talk and its recognizer are read and set by reflection. Engine events are faked by
 * calling the recognizer's USCRecognizerListener directly, so each test checks what reaches the
 * TV, the search input and the spy. Every test calls openSearch first, and tearDown undoes the
 * shared settings and closes the link and the TV.
 */
package cn.gardario.vui.recognizer;

import static cn.brivelia.vui.control.LinkTestSupport.startLauncher;
import static cn.brivelia.vui.control.LinkTestSupport.startTv;
import static cn.brivelia.vui.control.LinkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import cn.brivelia.vui.control.Launcher;
import cn.brivelia.vui.control.SearchActivity;
import cn.gardario.asr.mix.pro.USCMixRecognizer;
import cn.gardario.asr.mix.pro.USCRecognizerListener;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.c.RecognizerListener;

import com.vst.vui.control.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class VoiceTalkTest {
    private TvBox tv;
    private SearchActivity search;
    private RecognizerListener listener;
    private EditText input;

    /**
     * PreferenceConfig fields are static, so a value one test sets would otherwise carry into the
     * next. The TV is stopped so its fixed ports are free when the next test starts one.
     */
    @After
    public void tearDown() {
        PreferenceConfig.netMode = "DEFAULT";
        PreferenceConfig.wakeupSwitch = "OFF";
        PreferenceConfig.serverSocketSwitch = "OFF";
        if (Launcher.getControlOperate() != null) {
            Launcher.getControlOperate().disconnect();
        }
        if (tv != null) {
            tv.stop();
        }
    }

    /**
     * The field is looked up again on every call, so after release the helpers see the current
     * state rather than a kept reference.
     */
    private static RecognizerTalk talk() {
        return getField(Launcher.getControlManager(), "talk");
    }

    private static Object engine() {
        return getField(talk(), "recognizer");
    }

    private static USCRecognizerListener usc() {
        return getField(engine(), "listener");
    }

    /**
     * Searches the receivers that Robolectric records as registered for a NetworkReceiverBridge,
     * so the release test can check that it was unregistered.
     */
    private static boolean receiverRegistered() {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetworkReceiverBridge) {
                return true;
            }
        }
        return false;
    }

    // the launcher connected to a TV, and search open with its own listener watched
    private void openSearch() throws Exception {
        tv = startTv("TV");
        startLauncher();
        // Returns only once the TV has received PROTOCAL_CONNECT, that is, once the control link
        // is up. awaitMessage also removes that message from the TV's list.
        waitFor(() -> tv.awaitMessage("PROTOCAL_CONNECT", 10) != null, 5000);
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class);
        search = c.get();
        // buildActivity has created the activity without running onCreate. Swapping the field for
        // the spy before setup() means the lifecycle, and every later call through the field, uses
        // the spy.
        listener = spy((RecognizerListener) getField(search, "listener"));
        setField(search, "listener", listener);
        c.setup();
        input = search.findViewById(R.id.input);
    }

    // the TV sends its grammar, the app asks for the user data, and the TV sends that too
    private void sendGrammar(String grammar, String userData) throws Exception {
        tv.send("PROTOCAL_GRAMMAR_MG", grammar);
        // The app's request carries no text, so the TV decodes it to an empty string. A timeout
        // gives null, which fails this assert.
        assertEquals("", tv.awaitMessage("PROTOCAL_GRAMMAR_DATA", 2000));
        tv.send("PROTOCAL_GRAMMAR_DATA", userData);
        // The user data reaches the app asynchronously after send returns, so the helper polls
        // userDataReady.
        waitFor(() -> talk().userDataReady, 5000);
    }

    @Test
    public void voiceButtonTalksAndKeyboardCancels() throws Exception {
        openSearch();
        PreferenceConfig.netMode = "ONLINE_ONLY";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With ONLINE_ONLY set and no active network, the talk must not start. The click reports
        // error -101002 to the spy and to the TV, whose text begins with that code and a
        // semicolon.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.findViewById(R.id.voice_search_btn).performClick();
        verify(listener).onTalkError(argThat((cn.gardario.common.util.ErrorUtil e) -> e.code == -101002));
        assertTrue(tv.awaitMessage("PROTOCAL_TALK_ERRORUTIL", 2000).startsWith("-101002;"));
        verify(listener, never()).onTalkStart();
        assertFalse(talk().talking);

        PreferenceConfig.netMode = "DEFAULT";
        search.findViewById(R.id.voice_search_btn).performClick();
        // The input is hidden while a talk runs and is shown again once the keyboard button stops
        // it.
        assertEquals(View.INVISIBLE, input.getVisibility());
        // no network, and a mixed engine: the talk falls back to the offline grammars
        assertEquals(USCMixRecognizer.ENGINE_FIX, (int) getField(engine(), "engineType"));
        assertEquals("", tv.awaitMessage("PROTOCAL_START_TALK", 2000));
        verify(listener).onTalkStart();
        assertTrue(talk().talking);

        search.findViewById(R.id.ime_search_btn).performClick();
        assertTrue(talk().stopRequested);
        assertEquals(View.VISIBLE, input.getVisibility());
    }

    @Test
    public void resultsReachTheTvAndTheSearchInput() throws Exception {
        openSearch();
        // the TV's grammar, compiled once the engine is ready
        sendGrammar("{\"main\":[{\"name\":\"Tv\",\"data\":[\"<go> <Channel>\"]}],"
                + "\"tag\":[{\"name\":\"go\",\"data\":[\"watch\",\"switch to\"]}],\"param\":[{\"name\":\"tv\","
                + "\"protocal\":\"{\\\"history\\\":\\\"{1}\\\"}\",\"params\":[\"MESSAGE\",\"Channel\"]}]}",
                "<Channel>\nBBC One\nArte\n</Channel>");
        usc().onInit(0);
        search.findViewById(R.id.voice_search_btn).performClick();
        // Robolectric's default network is connected here, unlike in the first test, so the talk
        // uses the mixed engine instead of falling back to ENGINE_FIX.
        assertEquals(USCMixRecognizer.ENGINE_MIX, (int) getField(engine(), "engineType"));

        // a setting command the grammar knows gives its protocol
        usc().onResult(USCMixRecognizer.ENGINE_ONLINE, "打开无线");
        // Each awaitMessage removes the result it returns, so the next call takes the following
        // PROTOCAL_TALK_RESULT. The same text also fills the search input, which becomes visible
        // again.
        assertEquals("打开无线", tv.awaitMessage("PROTOCAL_TALK_RESULT", 2000));
        assertEquals("打开无线", input.getText().toString());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("cn.gardario.setting", getField(talk(), "historyTag"));

        // other text goes to the local domain
        usc().onResult(USCMixRecognizer.ENGINE_ONLINE, "<s>news, today</s>");
        // The input <s>news, today</s> loses its tags, its comma and its space to become
        // newstoday. With no grammar match, the history tag is UNKNOWN.
        assertEquals("newstoday", tv.awaitMessage("PROTOCAL_TALK_RESULT", 2000));
        assertEquals("newstoday", input.getText().toString());
        assertEquals("UNKNOWN", getField(talk(), "historyTag"));

        // offline output without a score is unreliable: the default protocol, an empty result
        usc().onResult(USCMixRecognizer.ENGINE_FIX, "<s>news</s>");
        assertEquals("", tv.awaitMessage("PROTOCAL_TALK_RESULT", 2000));
        assertEquals("", input.getText().toString());
        // The tag here is cn.gardario.unknown, whereas unmatched online text gave UNKNOWN.
        assertEquals("cn.gardario.unknown", getField(talk(), "historyTag"));

        // offline output that the grammar resolves: the score line stays out of the text
        String arte = "<s> switch to <_Channel_>Arte</_Channel_> </s>\n-4.0";
        usc().onResult(USCMixRecognizer.ENGINE_FIX, arte);
        // Tags and spaces are stripped from the first line, giving switchtoArte. The value Arte
        // inside the <_Channel_> slot becomes the history tag.
        assertEquals("switchtoArte", tv.awaitMessage("PROTOCAL_TALK_RESULT", 2000));
        assertEquals("switchtoArte", input.getText().toString());
        assertEquals("Arte", getField(talk(), "historyTag"));

        usc().onEnd(USCRecognizerListener.END_CANCELLED);
        assertEquals("", tv.awaitMessage("PROTOCAL_CANCEL_TALK", 2000));
        verify(listener).onTalkCancel();
    }

    @Test
    public void engineReadyLoadsAndCompilesTheGrammar() throws Exception {
        openSearch();
        // the server socket switch on, with no server socket: messages still reach the TV
        PreferenceConfig.serverSocketSwitch = "ON";
        sendGrammar("{\"main\":[{\"name\":\"song\",\"data\":[\"play <Song>\"]},"
                + "{\"name\":\"tv\",\"data\":[\"watch tv\"],\"define\":\"true\"}],\"param\":[]}",
                "<Song>\nYesterday\n</Song>");
        // The grammar and user data alone do not start a compile; the compile waits for the
        // engine's onInit.
        verify(listener, never()).onCompileStart();

        String dir = PreferenceConfig.grammarDir;
        new File(dir + "tv.dat").createNewFile();
        usc().onInit(0);
        verify(listener).onCompileStart();
        verify(listener).onCompileFinish();
        verify(listener).onUserDataDone();
        // The asserts expect grammar.index to hold name;path; entries, with a newline after the
        // loaded tv entry and a | after the compiled song entry.
        String index = new String(Files.readAllBytes(new File(dir + "grammar.index").toPath()), "utf-8");
        // the file found is loaded; the rule without one is compiled
        assertTrue(index, index.contains("tv;" + dir + "tv.dat;\n"));
        assertTrue(index, index.contains("song;" + dir + "song.dat;|"));
    }

    @Test
    public void wakeupYieldsToTheTalkAndReleaseDropsAll() throws Exception {
        // The wake switch is set before openSearch so that the wake engine runs from launch.
        PreferenceConfig.wakeupSwitch = "ON";
        openSearch();
        RecognizerTalk talk = talk();
        waitFor(() -> talk.wakeupRunning, 2000);

        // while a wake word is handled the talk only waits
        talk.wakeupActive = true;
        talk.talkWithLocation("TYPE_SEARCH", "30.2", "120.1", "Hangzhou");
        assertTrue(talk.talkQueued);
        assertTrue(talk.wakeupRunning);
        verify(listener, never()).onTalkStart();
        // Once wakeupActive is cleared, the same call stops the wake engine, clears the queue and
        // starts the talk. It also hands the location to the engine: city Hangzhou and latitude
        // 30.2.
        talk.wakeupActive = false;
        talk.talkWithLocation("TYPE_SEARCH", "30.2", "120.1", "Hangzhou");
        assertFalse(talk.wakeupRunning);
        assertFalse(talk.talkQueued);
        verify(listener).onTalkStart();
        assertEquals("Hangzhou", getField(engine(), "city"));
        assertEquals("30.2", getField(engine(), "lat"));
        assertEquals("", tv.awaitMessage("PROTOCAL_START_TALK", 2000));

        Object first = engine();
        assertTrue(receiverRegistered());
        // release drops the recognizer and the wake engine and unregisters the network receiver.
        // startDefaultTalk then builds a new recognizer instead of reusing the old one.
        Launcher.getControlManager().release();
        assertNull(engine());
        assertNull(talk.wakeupEngine);
        assertFalse(receiverRegistered());
        Launcher.getControlManager().startDefaultTalk();
        assertNotSame(first, engine());
        assertEquals("", tv.awaitMessage("PROTOCAL_START_TALK", 2000));
    }
}
