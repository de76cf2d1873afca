package com.sdk.base.module.manager;

import com.sdk.settings.SdkSettings;

/**
 * Gives the hosts used in test mode.
 */
public class SDKManager {

    public static String getTestHost() {
        return SdkSettings.testHost;
    }

    public static String getStatisticalTestHost() {
        return SdkSettings.statisticalTestHost;
    }
}
