/*
 * Stores a context and a vendor given at construction, and an extra-parameter map set later; no
 * method here reads any of them back.
 */
package cn.gardario.proguard;

import android.content.Context;

import java.util.Map;

public class ServerClient {
    private Context context;
    private String vendor;
    private Map extraParams;

    public ServerClient(Context context, String vendor) {
        this.context = context;
        this.vendor = vendor;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }
}
