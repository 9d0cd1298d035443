/*
 * Holds the process-wide app context and identity values as statics, and resolves paths against
 * the files folder. init must be called before transPath or Network.hasNetWorkConnect, which both
 * read the stored context.
 */
package cn.gardario.preference;

import android.content.Context;

import cn.gardario.common.DeviceTool;

import java.io.File;

public class PrivatePreference {
    public static Context context;
    public static String IMEI = "";
    public static String VERSION = "";
    public static String PACKAGE = "";

    // keeps the app context and reads the device id, version and package
    public static void init(Context ctx) {
        // The application context is kept so that no activity is held past its life; when
        // getApplicationContext gives null, the given context is used.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        IMEI = DeviceTool.getDeviceId(context);
        PACKAGE = context.getPackageName();
        try {
            // If the package lookup fails, VERSION stays empty and init goes on.
            VERSION = context.getPackageManager().getPackageInfo(PACKAGE, 0).versionName;
        } catch (Exception e) {
            VERSION = "";
        }
    }

    // null gives "", a relative path resolves in the app's files folder
    public static String transPath(String path) {
        if (path == null)
            return "";
        File file = new File(path);
        // Absolute paths come back unchanged, while "grammar" becomes the files folder plus
        // /grammar.
        if (file.isAbsolute())
            return path;
        return new File(context.getFilesDir(), path).getAbsolutePath();
    }

    // hidden strings are not decoded here
    public static String DeEncrypt(String text) {
        return text;
    }
}
