/*
 * Keeps a vendor fixed at construction and four values that separate setters fill: a session
 * parameter, a server config, a session config and an extra-parameter map. Each setter only
 * overwrites its field, and nothing here reads any of them back.
 */
package cn.gardario.proguard;

import java.util.Map;

public class ServerSession {
    private String vendor;
    private String sessionParam;
    private String serverConfig;
    private String sessionConfig;
    private Map extraParams;

    public ServerSession(String vendor) {
        this.vendor = vendor;
    }

    public void setSessionParam(String sessionParam) {
        this.sessionParam = sessionParam;
    }

    public void setServerConfig(String serverConfig) {
        this.serverConfig = serverConfig;
    }

    public void setSessionConfig(String sessionConfig) {
        this.sessionConfig = sessionConfig;
    }

    public void setExtraParams(Map extraParams) {
        this.extraParams = extraParams;
    }
}
