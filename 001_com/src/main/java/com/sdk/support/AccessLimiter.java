/*
 * Limits API access over a ten-minute window using two values kept in PrefsStore: the window start
 * time and a call count. isAccessAllowed checks the limit and may start a new window, and
 * recordAccess increments the count, so callers check first and record after each allowed call.
 */
package com.sdk.support;

import android.content.Context;

import com.sdk.storage.PrefsStore;

/**
 * API 访问频率限制器
 */
public class AccessLimiter {

    /**
     * API 访问检查
     */
    public static boolean isAccessAllowed(Context context) {
        Long lastAccessTime = PrefsStore.getLong(context, "access_limit_time");
        Long currentAccessTime = System.currentTimeMillis();

        if (lastAccessTime == null) {//首次UI访问接口，直接允许请求
            PrefsStore.putLong(context, "access_limit_time", currentAccessTime);
            return true;
        } else if (currentAccessTime - lastAccessTime > 1000 * 60 * 10) {//超过10分钟，重新计时
            PrefsStore.putLong(context, "access_limit_time", currentAccessTime);
            PrefsStore.putLong(context, "access_limit_count", 0L);
            return true;
        } else {//10分钟以内
            Long accesslimitcount = PrefsStore.getLong(context, "access_limit_count");
            if (accesslimitcount == null) {
                PrefsStore.putLong(context, "access_limit_count", 0L);
                return true;
            } else if (accesslimitcount <= 30) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 记录此次UI访问频率
     */
    public static void recordAccess(Context context) {
        Long accesslimitcount = PrefsStore.getLong(context, "access_limit_count");
        long newCount;
        // A missing count is stored as 0 rather than 1, so the first recorded call adds nothing.
        if (accesslimitcount == null) {
            newCount = 0L;
        } else {
            newCount = accesslimitcount + 1;
        }
        PrefsStore.putLong(context, "access_limit_count", newCount);
    }

}
