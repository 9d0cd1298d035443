/*
 * Reads the Android ID from secure settings; PrivatePreference.init stores the result as IMEI.
 */
package cn.gardario.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceTool {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
