/*
 * Exercises the grammar engine, which turns a JSON grammar into JSGF rules and word lists on disk
 * and maps recognizer output back to protocol strings. loadGrammar fills rule names, entries and a
 * registry, and writes a .jsgf and a .data file per main rule under PreferenceConfig.grammarDir.
 * resolveResult then reads "text\nscore" lines, normalizes tagged values through param and custom
 * value groups, and fills each matching entry's protocal template. TemplateManager, ValueMapping
 * and GrammarItem are also tested on their own.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.gardario.preference.PreferenceConfig;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.recognizer.RecognizerTalk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GrammarEngineTest {
    // ' stands for " ; \' for \"
    static final String GRAMMAR = ("{'main':[{'name':'Weather','data':['<go> <city>','<city> <Song>']},"
            + "{'name':'Music','data':['<play> <Song>'],'define':'true'}],"
            + "'tag':[{'name':'go','data':['go to','goto']}],"
            + "'action':[{'name':'play','data':['play','listen']}],"
            + "'param':[{'name':'weather','protocal':'{\\'service\\':\\'weather\\',\\'city\\':\\'{1}\\',\\'text\\':\\'{0}\\'}',"
            + "'params':['MESSAGE','city'],'city':[['beijing','bj'],['shanghai','sh']]},"
            + "{'name':'map','protocal':'{\\'service\\':\\'map\\',\\'city\\':\\'{0}\\'}','params':['city']},"
            + "{'name':'song','protocal':'{\\'service\\':\\'music\\',\\'song\\':\\'{1}\\',\\'text\\':\\'{0}\\'}',"
            + "'action':['play'],'params':['MESSAGE','Song']}],"
            + "'custom':{'city':[['guangzhou','gz','canton']]}}").replace('\'', '"');

    Context context;
    GrammarEngine engine;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PrivatePreference.init(context);
        PreferenceConfig.load();
        // GrammarUtil keeps state across engines, so it is reset before each test to keep earlier
        // loads from leaking in.
        GrammarUtil.reset();
        engine = new GrammarEngine();
    }

    /**
     * Uses the same quote convention as GRAMMAR, so short grammars can be written inline.
     */
    GrammarEngine load(String json) {
        engine.loadGrammar(new ByteArrayInputStream(json.replace('\'', '"').getBytes(StandardCharsets.UTF_8)));
        return engine;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void loadGrammarBuildsRulesAndWritesFiles() throws Exception {
        load(GRAMMAR);
        // Rule names come out lower-cased, in the order of the main list.
        assertEquals(Arrays.asList("weather", "music"), engine.getRuleNames());
        // Only Music carries 'define':'true', so only it counts as defined.
        assertTrue(engine.isDefined("music"));
        assertFalse(engine.isDefined("weather"));

        File dir = new File(PreferenceConfig.grammarDir);
        // buildJsgf accepts the rule name in either case, and what it returns is exactly what was
        // written to the file; the same holds for buildData.
        assertEquals(engine.buildJsgf("Weather"), read(new File(dir, "weather.jsgf")));
        assertEquals(engine.buildData("weather"), read(new File(dir, "weather.data")));
        assertTrue(new File(dir, "music.jsgf").exists() && new File(dir, "music.data").exists());

        String jsgf = engine.buildJsgf("weather");
        // After the header comes a public rule that wraps the main alternatives in sentence
        // markers. Tags become plain alternatives, and actions are wrapped in their own <play_>
        // markers so the spoken word can be found again.
        assertTrue(jsgf, jsgf.startsWith("#JSGF V1.0 utf-8 cn;\ngrammar weather;\n"
                + "public <weather> =( \"<s>\" (\n<go> <city>|<city> <Song>\n) \"</s>\");\n"));
        assertTrue(jsgf, jsgf.contains("<go> = (\ngo to|goto\n);"));
        assertTrue(jsgf, jsgf.contains("<play>=(\n\"<play_>\"(\nplay|listen\n)\"</play_>\"\n);"));
        // The MAIN_NAME rule joins the alternatives of every main rule; an unknown name gives an
        // empty string.
        assertTrue(engine.buildJsgf(GrammarItem.MAIN_NAME).contains("(\n<go> <city>|<city> <Song>|<play> <Song>\n)"));
        assertEquals("", engine.buildJsgf("nothing"));

        // param values, then the custom group, then the placeholder group
        String data = engine.buildData("weather");
        // The weather param's own city pairs lead the list. Song has no list anywhere, so it holds
        // only the placeholder line. The MAIN_NAME data is just the names of the params used, one
        // per line.
        assertTrue(data, data.contains("<city>\nbeijing\nbj\nshanghai\nsh\nguangzhou\ngz\ncanton\ncccc\n</city>\n"));
        assertTrue(data, data.contains("<Song>\ncccc\n</Song>\n"));
        assertEquals("<Song>\ncccc\n</Song>\n", engine.buildData("music"));
        assertEquals("city\nSong", engine.buildData(GrammarItem.MAIN_NAME));
    }

    @Test
    public void customListAndFileAddValueGroups() throws Exception {
        context.getFilesDir().mkdirs();
        // The file is split on line breaks, CRLF included, and each line on commas into one group:
        // hangzhou,hz and then xian.
        Files.write(new File(context.getFilesDir(), "cities.txt").toPath(), "hangzhou,hz\r\nxian".getBytes());
        load("{'main':[{'name':'Trip','data':['to <city>']}],'param':[{'name':'trip','protocal':'{0}','params':['city']}],"
                + "'custom':[{'name':'city','data':[['nanjing','nj']],'file':'cities.txt'}]}");

        // Inline data comes before the file's groups, and the placeholder line closes the list.
        assertEquals("<city>\nnanjing\nnj\nhangzhou\nhz\nxian\ncccc\n</city>\n",
                read(new File(PreferenceConfig.grammarDir, "trip.data")));
        assertTrue(engine.matchRule("city", "hz") && engine.matchRule("city", "nj"));
        // a value goes back to the first member of its group
        assertEquals("hangzhou", engine.resolveResult("to <_city_>hz</_city_>\n-1"));
        assertEquals("nanjing", engine.resolveResult("to <_city_>nj</_city_>\n-1"));
    }

    @Test
    public void brokenGrammarsLoadNothing() throws Exception {
        // Each bad grammar gets a fresh engine. An empty object, an empty param list and text that
        // is not JSON all leave names, entries and registry empty.
        for (String bad : new String[] { "{}", "{'param':[]}", "not json" }) {
            engine = new GrammarEngine();
            load(bad);
            assertTrue(bad, engine.getRuleNames().isEmpty());
            assertTrue(bad, engine.grammarStore.entries.isEmpty());
            assertTrue(bad, engine.grammarStore.getRegistry().items.isEmpty());
        }
        // without 'param' the main rules read so far stay, but no entry and no file
        load("{'main':[{'name':'Lost','data':['x']}]}");
        // This load goes into the engine from the last loop pass, which held nothing, so "lost"
        // comes only from this grammar.
        assertEquals(Arrays.asList("lost"), engine.getRuleNames());
        assertTrue(engine.grammarStore.entries.isEmpty());
        assertFalse(new File(PreferenceConfig.grammarDir, "lost.jsgf").exists());
    }

    @Test
    public void resolveResultGivesProtocolOrMarker() throws Exception {
        load(GRAMMAR);
        // The score follows the newline. <sil> is dropped, bj is found in the weather param's own
        // city list and becomes beijing, and {0}, the MESSAGE, is the text with its tags stripped
        // and values normalized. Only the weather entry knows bj, so one object comes back.
        JSONObject json = new JSONObject(engine.resolveResult("<sil>weather in <_city_>bj</_city_>\n-3.5"));
        assertEquals("weather", json.getString("service"));
        assertEquals("beijing", json.getString("city"));
        assertEquals("weather in beijing", json.getString("text"));

        // a custom group value normalizes for both entries: two matches give an array
        JSONArray both = new JSONArray(engine.resolveResult("<_city_>canton</_city_> weather\n-1"));
        assertEquals(2, both.length());
        assertEquals("guangzhou weather", both.getJSONObject(0).getString("text"));
        assertEquals("map", both.getJSONObject(1).getString("service"));
        assertEquals("guangzhou", both.getJSONObject(1).getString("city"));

        // Blank text, or a score with no text before it, gives the no-result marker.
        assertEquals(GrammarEngine.noResultMarker, engine.resolveResult(" "));
        assertEquals(GrammarEngine.noResultMarker, engine.resolveResult("\n-1"));
        // A score of -50, or no score line at all, marks the result unreliable, while -3.5 and -1
        // pass.
        assertEquals(GrammarEngine.unreliableResultMarker, engine.resolveResult("weather in <_city_>bj</_city_>\n-50"));
        assertEquals(GrammarEngine.unreliableResultMarker, engine.resolveResult("weather in <_city_>bj</_city_>"));
        // A value found in no list is an error; parseRecognition reports text that matches no rule
        // the same way, as a one-item list.
        assertEquals(GrammarEngine.errorResultMarker, engine.resolveResult("weather in <_city_>paris</_city_>\n-1"));
        assertEquals(Arrays.asList(GrammarEngine.errorResultMarker), engine.parseRecognition("hello\n-1"));
    }

    @Test
    public void recognizeBestUsesSettingsAsset() throws Exception {
        // init loads the settings grammar asset into the private grammarModel field, which is read
        // out by reflection.
        RecognizerTalk talk = new RecognizerTalk(context);
        talk.init();
        GrammarEngine model = ReflectionHelpers.getField(talk, "grammarModel");

        // Trailing punctuation is dropped from the text, and the semantic intent splits it into
        // operator and operands.
        JSONObject json = new JSONObject(model.recognizeBest("open wifi!"));
        assertEquals("SETTING_EXEC", json.getString("code"));
        assertEquals("open wifi", json.getString("text"));
        JSONObject intent = json.getJSONObject("semantic").getJSONObject("intent");
        assertEquals("OPEN", intent.getString("operator"));
        assertEquals("WIFI", intent.getString("operands"));
        // A phrase written in Chinese resolves the same way, here to one candidate with the CLOSE
        // operator.
        List close = model.recognizeCandidates("关闭无线");
        assertEquals(1, close.size());
        assertTrue((String) close.get(0), ((String) close.get(0)).contains("\"operator\":\"CLOSE\""));
        // Text that no rule covers gives an empty string, not a marker.
        assertEquals("", model.recognizeBest("open the door"));

        model.setRuleWords("Song", Arrays.asList("Yesterday", "Let It Be"));
        // Matching ignores extra blanks and trailing punctuation, so " Let  It Be?" matches. A
        // rule given no words, here Contact, matches nothing.
        assertTrue(model.matchRule("Song", " Let  It Be?"));
        assertFalse(model.matchRule("Song", "Help"));
        assertFalse(model.matchRule("Contact", "Yesterday"));
        talk.release();
    }

    /**
     * Runs collectMatches for one state and value bag, with "<Song>" as the third argument, and
     * flattens every match's values into one list.
     */
    static List values(TemplateManager manager, String state, HashMap bag) {
        ArrayList matches = new ArrayList();
        manager.collectMatches(state, bag, "<Song>", matches);
        List out = new ArrayList();
        for (Object m : matches)
            out.addAll(((MatchResult) m).getValues());
        return out;
    }

    /**
     * Takes key and value pairs, and each value goes into its own mutable list; an odd count of
     * strings would index past the end.
     */
    static HashMap bag(String... pairs) {
        HashMap bag = new HashMap();
        for (int i = 0; i < pairs.length; i += 2)
            bag.put(pairs[i], new ArrayList(Arrays.asList(pairs[i + 1])));
        return bag;
    }

    @Test
    public void collectMatchesChecksConditionsAndRequiredNames() {
        TemplateManager manager = new TemplateManager();
        TemplateEntry play = new TemplateEntry("play");
        play.tag = "play:{0}:{1}";
        // play fires only in the state "listen"; city has no condition, so it fires only in the
        // empty state.
        play.addCondition("listen");
        play.addRequiredName("MESSAGE");
        play.addRequiredName("Song");
        TemplateEntry city = new TemplateEntry("city");
        city.tag = "city:{0}";
        city.addRequiredName("city");
        manager.addEntry(play);
        manager.addEntry(city);
        manager.addValues("Song", Arrays.asList("s1"));
        manager.addValueGroups("city", Arrays.asList("beijing", "bj"));

        // bj is in the city group and comes back as the group's first member.
        assertEquals(Arrays.asList("city:beijing"), values(manager, "", bag("city", "bj")));
        // Both template slots read s1: MESSAGE, though not in the bag, is filled with s1 as well
        // as Song.
        assertEquals(Arrays.asList("play:s1:s1"), values(manager, "listen", bag("Song", "s1")));
        assertEquals(Arrays.asList(), values(manager, "listen", bag("city", "bj")));       // no condition listed
        assertEquals(Arrays.asList(), values(manager, "", bag("Song", "s1")));             // condition needed
        assertEquals(Arrays.asList(), values(manager, "", bag("city", "bj", "Song", "s1"))); // key not required
        assertEquals(Arrays.asList(), values(manager, "listen", new HashMap()));           // Song missing
        assertEquals(Arrays.asList(), values(manager, "", bag("city", "paris")));          // no known value
    }

    @Test
    public void valueMappingLooksUpValuesThenGroups() {
        ValueMapping mapping = new ValueMapping();
        mapping.addValues(Arrays.asList("tv"));
        ArrayList group = new ArrayList(Arrays.asList("on", "open"));
        mapping.addValueGroup(group);
        mapping.addValueGroup(Arrays.asList("open", "start"));
        // Clearing the caller's list after adding it changes no lookup, so the mapping keeps its
        // own copy of the group.
        group.clear();
        assertEquals("tv", mapping.lookup("tv"));
        // "open" sits in both groups, and the first group added wins, giving its head "on".
        // "start" is only in the second group, whose head is "open". An unknown value gives "".
        assertEquals("on", mapping.lookup("open"));
        assertEquals("open", mapping.lookup("start"));
        assertEquals("", mapping.lookup("off"));
    }

    @Test
    public void definedRuleKeepsRawValues() throws Exception {
        load(GRAMMAR);
        // Song is used by Music, the defined rule, so it is flagged; city appears only in Weather.
        assertTrue(engine.grammarStore.hasFlag("Song"));
        assertFalse(engine.grammarStore.hasFlag("city"));
        // Song is in no list, yet kept as heard (blanks collapsed); an unknown city is dropped
        JSONObject json = new JSONObject(engine.resolveResult("<play_>listen</play_> <_Song_>Hey   Jude</_Song_>\n-2"));
        // The song template fills {1} from Song and {0} from the text with its tags removed, so
        // the action word listen leads.
        assertEquals("Hey Jude", json.getString("song"));
        assertEquals("listen Hey Jude", json.getString("text"));
        // a value with regex characters in it is taken as it was heard
        json = new JSONObject(engine.resolveResult("<play_>listen</play_> <_Song_>Help (1965</_Song_>\n-2"));
        assertEquals("Help (1965", json.getString("song"));
        // city is not flagged, so a value outside its lists still fails.
        assertEquals(GrammarEngine.errorResultMarker, engine.resolveResult("<_city_>Hey Jude</_city_>\n-2"));
    }

    @Test
    public void grammarItemJsgfTextPerType() {
        List data = Arrays.asList("a", "b");
        // An action is wrapped in <go_> markers, a tag becomes a named rule with spaced "=", and a
        // main item only joins its data with |.
        assertEquals("<go>=(\n\"<go_>\"(\na|b\n)\"</go_>\"\n);", new GrammarItem("action", "go", data).toJsgfText());
        assertEquals("<t> = (\na|b\n);", new GrammarItem("tag", "t", data).toJsgfText());
        assertEquals("a|b", new GrammarItem("main", "m", data).toJsgfText());
        // A param lists one value per line between its tags, with punctuation dropped and repeats
        // removed, so "Bei Jing!" loses the "!" and the second bj is gone.
        assertEquals("<p>\nBei Jing\nbj\n</p>\n", new GrammarItem("param", "p", Arrays.asList("Bei Jing!", "bj", "bj")).toJsgfText());
        // An unknown type, or any type with no data, gives an empty string.
        assertEquals("", new GrammarItem("other", "o", data).toJsgfText());
        assertEquals("", new GrammarItem("action", "go").toJsgfText());
        GrammarItem param = new GrammarItem("param", "p");
        // Only params get the <_name_> value tags that resolveResult looks for; other types return
        // "".
        assertEquals("<_p_>", param.openTag());
        assertEquals("</_p_>", param.closeTag());
        assertEquals("", new GrammarItem("tag", "t").openTag());
    }
}
