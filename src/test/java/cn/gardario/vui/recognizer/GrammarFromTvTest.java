/*
 * Follows a grammar from the TvBox through the app. Once the launcher connects, the TV sends a
 * grammar, and the app stores it and asks for data. The data sent next is split into user lists
 * for the speech engine, compiled per rule, indexed on disk and made searchable in the grammar
 * model. The speech engine is replaced by a Mockito mock so its calls can be verified, and a
 * second RecognizerTalk then reads the index back.
 */
package cn.gardario.vui.recognizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setField;

import cn.brivelia.vui.control.Launcher;
import cn.brivelia.vui.control.LinkTestSupport;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.proguard.EngineCallback;
import cn.gardario.proguard.RecognizerEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;

import tvbox.TvBox;

@RunWith(RobolectricTestRunner.class)
public class GrammarFromTvTest {
    static final String GRAMMAR = "{\"main\":[{\"name\":\"Music\",\"data\":[\"play <Song>\"]}],"
            + "\"param\":[{\"name\":\"song\",\"protocal\":\"{\\\"song\\\":\\\"{0}\\\"}\",\"params\":[\"Song\"]}]}";

    TvBox tv;

    @After
    public void stopTv() {
        // The TV is started inside the test body, so it is null if the test failed before
        // assigning it.
        if (tv != null)
            tv.stop();
    }

    /**
     * Returns "" for a missing or unreadable file, so waitFor can poll for the index before it
     * exists.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void grammarAndUserDataFromTheTvAreLoadedCompiledAndIndexed() throws Exception {
        tv = LinkTestSupport.startTv("TV");
        Launcher launcher = LinkTestSupport.startLauncher();
        // The connection completes on background threads, so the looper is pumped until the TvBox
        // has seen the connect message.
        LinkTestSupport.waitFor(() -> tv.awaitMessage("PROTOCAL_CONNECT", 20) != null, 10000);
        RecognizerTalk talk = getField(Launcher.getControlManager(), "talk");
        // the recognizer stands in for the speech engine, which reports ready at start
        RecognizerEngine engine = mock(RecognizerEngine.class);
        // The mock goes in before onEngineReady is called by hand, so every later engine call
        // lands on it.
        setField(talk, "recognizer", engine);
        ((EngineCallback) getField(talk, "engineCallback")).onEngineReady();

        tv.send("PROTOCAL_GRAMMAR_MG", GRAMMAR);
        // The app answers the grammar with an empty PROTOCAL_GRAMMAR_DATA message, and it has
        // saved the grammar text unchanged as grammar/grammar.mg in its files dir.
        assertEquals("", tv.awaitMessage("PROTOCAL_GRAMMAR_DATA", 5000));
        assertEquals(GRAMMAR, read(new File(launcher.getFilesDir(), "grammar/grammar.mg")));

        StringBuilder data = new StringBuilder("<Song>\nA\nB\n</Song>\n<Setting>\nS\n</Setting>\n<Apps>\nTV\n</Apps>\n<Contact>\n");
        // Adds 1200 contacts, C0 to C1199, which is more than the engine is given.
        for (int i = 0; i < 1200; i++)
            data.append("C").append(i).append('\n');
        tv.send("PROTOCAL_GRAMMAR_DATA", data.append("</Contact>").toString());

        String path = PreferenceConfig.grammarDir + "music." + PreferenceConfig.grammarExtension;
        verify(engine, timeout(5000)).resetGrammar("music", path);
        ArgumentCaptor<Map> lists = ArgumentCaptor.forClass(Map.class);
        verify(engine).setUserData(lists.capture());
        // The engine's user data is keyed by number: 1 holds the contacts, cut to 999 of the 1200;
        // 2 holds the Apps list; 3 holds the Song list.
        assertEquals(999, ((List) lists.getValue().get(1)).size());
        assertEquals(Arrays.asList("TV"), lists.getValue().get(2));
        assertEquals(Arrays.asList("A", "B"), lists.getValue().get(3));
        // The grammar model still indexes every contact up to C1199, while the Setting values are
        // not matched.
        assertTrue(talk.grammarModel.matchRule("Contact", "C1199"));
        assertFalse(talk.grammarModel.matchRule("Setting", "S"));
        assertEquals("{\"song\":\"B\"}", talk.grammarModel.resolveResult("play <_Song_>B</_Song_>\n-1"));
        // Unlike the files loadGrammar writes, the compiled data puts the placeholder line before
        // the TV's song values.
        verify(engine).compileGrammar(contains("public <music> =( \"<s>\" (\nplay <Song>\n)"),
                eq("<Song>\ncccc\nA\nB\n</Song>\n"), eq(path));

        // The index line holds name, path and data separated by semicolons, with each newline of
        // the data written as |.
        String line = "music;" + path + ";|<Song>|cccc|A|B|</Song>||";
        File index = new File(PreferenceConfig.grammarDir, PreferenceConfig.grammarIndexName);
        // The index is written asynchronously, so it is polled until it holds exactly this one
        // line.
        LinkTestSupport.waitFor(() -> read(index).equals(line + "\n"), 5000);

        // the next start reads the index back
        RecognizerTalk next = new RecognizerTalk(launcher);
        next.init();
        // init parses the index into grammarPaths and grammarItems, keyed by rule name.
        assertEquals(path, ((Map) getField(next, "grammarPaths")).get("music"));
        assertEquals("|<Song>|cccc|A|B|</Song>||", ((Map) getField(next, "grammarItems")).get("music"));
        next.release();
    }
}
