/*
 * Answers connectivity questions from the active network that ConnectivityManager reports. A
 * missing service and no active network both count as not connected.
 */
package cn.gardario.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.gardario.preference.PrivatePreference;

public class Network {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // uses the context kept by PrivatePreference.init
    public static boolean hasNetWorkConnect() {
        // PrivatePreference.init must have run; with its context still null, activeInfo throws on
        // getSystemService.
        NetworkInfo info = activeInfo(PrivatePreference.context);
        return info != null && info.isConnected();
    }

    public static String judgeCurrentNetTpe(Context context) {
        NetworkInfo info = activeInfo(context);
        // The connected check comes first, so a network that exists but is still connecting gives
        // TYPE_NONE.
        if (info == null || !info.isConnected())
            return "TYPE_NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            return "TYPE_WIFI";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
            return "TYPE_MOBILE";
        // Other connected types, such as ethernet, also give TYPE_NONE.
        return "TYPE_NONE";
    }
}
