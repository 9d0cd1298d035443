/*
 * Collects the settings of an update check (listener, domain, vendor, type, package, version and
 * device id), one setter each, and stores each value as given.
 */
package cn.gardario.common.update;

public class UpdateCenter {
    private IUpdateListener listener;
    private String domain;
    private String vendor;
    private String type;
    private String packageName;
    private String version;
    private String udid;

    public void setListener(IUpdateListener listener) {
        this.listener = listener;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * package is a reserved word in Java, so this value is stored in packageName.
     */
    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
