/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

import com.netease.yunxin.kit.roomkit.api.model.NEServerConfig;

import java.util.Map;

/**
 * What the room kit starts with: the app key, whether it reuses the IM login and keeps a
 * foreground service, its servers (null for the defaults) and extra settings.
 */
public class NERoomKitOptions {

    private final String appKey;
    private final boolean reuseIM;
    private final boolean useForegroundService;
    private final NEServerConfig serverConfig;
    private final Map<String, String> extras;

    public NERoomKitOptions(String appKey, boolean reuseIM, boolean useForegroundService,
                            NEServerConfig serverConfig, Map<String, String> extras) {
        this.appKey = appKey;
        this.reuseIM = reuseIM;
        this.useForegroundService = useForegroundService;
        this.serverConfig = serverConfig;
        this.extras = extras;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean getReuseIM() {
        return reuseIM;
    }

    public boolean getUseForegroundService() {
        return useForegroundService;
    }

    public NEServerConfig getServerConfig() {
        return serverConfig;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
