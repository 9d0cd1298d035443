/*
 * Static defaults for the app's voice control: protocol, wakeup, update, control link and grammar
 * file settings, read directly by other classes. load resolves the grammar and update folders
 * inside the app's files folder. It needs PrivatePreference.init to have stored the context first,
 * because transPath reads it.
 */
package cn.gardario.preference;

import java.io.File;

// this app's settings
public class PreferenceConfig {
    public static String vuiType = "VUI_TYPE_CONTROL";
    public static String vuiStatus = "VUI_STATUS_REAL";
    public static String netMode = "DEFAULT";
    public static String vendor = "brivelia";
    /**
     * Broadcast address that ProxyClient sends its scan request to.
     */
    public static String scanAddress = "255.255.255.255";
    public static String protocolVersion = "2.0";
    /**
     * Fallback protocol reply kept as a JSON string, with empty text and the unknown service in
     * both service and history.
     */
    public static String defaultProtocol = "{\"rc\":4,\"text\":\"\",\"service\":\"cn.gardario.unknown\",\"history\":\"cn.gardario.unknown\"}";

    public static String grammarDir = "";
    /**
     * File name of the grammar index and the extension of the grammar data files, both found under
     * grammarDir.
     */
    public static String grammarIndexName = "grammar.index";
    public static String grammarExtension = "dat";
    public static String settingAssetName = "setting.txt";

    public static String wakeupSwitch = "OFF";
    public static String wakeupConfig = "";
    public static String wakeupWords = "";
    public static String wakeupExtra = "";

    public static String updateSwitch = "OFF";
    /**
     * Null until set, unlike the other update settings, which default to empty strings.
     */
    public static String updateDomain = null;
    public static String updateType = "";
    public static String updateDir = "";

    public static String serverSocketSwitch = "OFF";
    public static String sessionParam = "";
    public static String sessionConfig = "";
    public static String controlConfig = "";
    public static String controlExtra = "";
    public static String controlOption = "";
    public static String serverConfig = "";

    // hidden values, not decoded here
    public static int[] encodedAppKey = null;
    public static int[] encodedSecret = null;
    public static int[] encodedServiceKey = null;
    public static int[] encodedRecognizerHost = null;
    public static int[] encodedEngineOption = null;

    // folders in the app's files folder; the other settings are left as they are
    public static void load() {
        // Each folder path ends with the separator so a file name can be appended directly: a
        // files folder F gives F/grammar/.
        grammarDir = PrivatePreference.transPath("grammar") + File.separator;
        updateDir = PrivatePreference.transPath("update") + File.separator;
    }
}
