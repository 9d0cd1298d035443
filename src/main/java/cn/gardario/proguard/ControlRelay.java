/*
 * Holds a vendor, a link callback and extra params, set through the constructor and setters and
 * stored as given.
 */
package cn.gardario.proguard;

import java.util.Map;

public class ControlRelay {
    private String vendor;
    private ClientCallback callback;
    private Map extraParams;

    public ControlRelay(String vendor) {
        this.vendor = vendor;
    }

    public void setCallback(ClientCallback callback) {
        this.callback = callback;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }
}
