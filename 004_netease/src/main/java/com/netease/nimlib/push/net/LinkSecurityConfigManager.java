/*
 * Routes link-security config access by process. The main process goes to RequestDispatcher and
 * other processes to PushManager. The exception is the stored read: outside the main process it
 * parses the JSON saved under "LINK_SECURITY_CONFIG" in BizStorage.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.biz.BizStorage;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.push.PushManager;

public class LinkSecurityConfigManager {

    public static LinkSecurityConfig getStoredLinkSecurityConfig() {
        if (SdkRuntimeUtils.isMainProcess()) {
            return RequestDispatcher.getInstance().getLinkSecurityConfig();
        } else {
            // The empty default makes fromJson return a default config when nothing is stored.
            return LinkSecurityConfig.fromJson(BizStorage.getString("LINK_SECURITY_CONFIG", ""));
        }
    }

    public static LinkSecurityConfig getLinkSecurityConfig() {
        if (SdkRuntimeUtils.isMainProcess()) {
            return RequestDispatcher.getInstance().getLinkSecurityConfig();
        }
        return PushManager.getInstance().getLinkSecurityConfig();
    }

    public static void updateFallbackInterval(long fallbackInterval) {
        if (SdkRuntimeUtils.isMainProcess()) {
            RequestDispatcher.getInstance().updateFallbackInterval(fallbackInterval);
        } else {
            PushManager.getInstance().updateFallbackInterval(fallbackInterval);
        }
    }
}
