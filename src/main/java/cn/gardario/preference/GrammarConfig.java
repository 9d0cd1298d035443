/*
 * Grammar file settings shared as statics. init copies the grammar folder from PreferenceConfig,
 * so it must run after PreferenceConfig.load to get the resolved path.
 */
package cn.gardario.preference;

public class GrammarConfig {
    public static String grammarDir = "";
    // no main grammar or data file is written unless these are set
    public static String mainGrammarPath = null;
    public static String mainDataPath = null;
    // offline results scoring below this are unreliable
    public static double scoreThreshold = -20.0;

    public static void init() {
        grammarDir = PreferenceConfig.grammarDir;
    }
}
