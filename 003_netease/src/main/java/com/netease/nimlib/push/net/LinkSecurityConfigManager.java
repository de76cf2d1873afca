/*
 * Routes every link-security lookup and update by SdkFlags.isFlagTwoSet. When the flag is set, all
 * three operations go to LinkConfigCache. Otherwise, the stored config is parsed from the
 * "LINK_SECURITY_CONFIG" preference, while the live config and expiry updates go through
 * PushManager.
 */
package com.netease.nimlib.push.net;

import com.netease.nimlib.SdkFlags;
import com.netease.nimlib.biz.BizPreferences;
import com.netease.nimlib.biz.LinkConfigCache;
import com.netease.nimlib.push.PushManager;

/**
 * 链接安全配置管理器
 */
public class LinkSecurityConfigManager {

    /**
     * 获取连接安全配置，isFlagTwoSet 为 false 时从持久化配置读取
     */
    public static LinkSecurityConfig getStoredConfig() {
        if (SdkFlags.isFlagTwoSet()) {
            return LinkConfigCache.getInstance().getLinkSecurityConfig();
        }
        // A missing preference falls back to "", for which fromJson returns a config with
        // constructor defaults.
        String content = BizPreferences.getString("LINK_SECURITY_CONFIG", "");
        return LinkSecurityConfig.fromJson(content);
    }

    /**
     * 获取连接安全配置，isFlagTwoSet 为 false 时从推送模块获取
     */
    public static LinkSecurityConfig getConfig() {
        if (SdkFlags.isFlagTwoSet()) {
            return LinkConfigCache.getInstance().getLinkSecurityConfig();
        }
        return PushManager.getInstance().getLinkSecurityConfig();
    }

    /**
     * 更新有效期
     */
    public static void updateExpireTime(long expireTime) {
        if (SdkFlags.isFlagTwoSet()) {
            LinkConfigCache.getInstance().updateExpireTime(expireTime);
        } else {
            PushManager.getInstance().updateExpireTime(expireTime);
        }
    }
}
