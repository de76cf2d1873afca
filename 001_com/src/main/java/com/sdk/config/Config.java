package com.sdk.config;

import com.sdk.settings.SdkSettings;

/**
 * The SDK's switches: debug logging, and whether requests go to the test or the production hosts.
 */
public class Config {

    public static boolean debug = false;

    public static boolean testMode = false;

    /**
     * The production hosts, read from SdkSettings.
     */
    public enum HostEnvironment {
        PRODUCE_DZH,
        PRODUCE_STATISTICAL;

        public String getHost() {
            return this == PRODUCE_DZH ? SdkSettings.host : SdkSettings.statisticalHost;
        }
    }
}
