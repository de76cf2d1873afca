/*
 * Works out a log directory and a log level, then hands both to Logger.init. If no directory can
 * be found, logging is not set up, and an error goes to logcat only when logcat output is enabled.
 */
package com.netease.nimlib;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.appservice.DebugMode;
import com.netease.nimlib.log.LogWs;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.util.storage.StorageType;
import com.netease.nimlib.util.storage.StorageUtil;
import com.netease.nimlib.sdk.util.NIMUtil;

/**
 * 日志初始化
 */
class LogInitHelper {

    public static void initLog(boolean debug) {
        String logDir = StorageUtil.getDirectory(StorageType.TYPE_LOG);

        // Falls back to the SDK default cache directory plus the log storage subpath, but only
        // when a context is available.
        if (TextUtils.isEmpty(logDir) && NimConfig.getContext() != null) {
            // 日志路径为空，使用应用缓存目录
            String cacheDir = NIMUtil.getNimDefaultCacheDir(NimConfig.getContext());
            if (!TextUtils.isEmpty(cacheDir)) {
                logDir = cacheDir + StorageType.TYPE_LOG.getStoragePath();
            }
        }
        // The extra Logger flag is on when V2 mode is enabled or bit 1 of SdkFlags is set.
        boolean mtpWsEnable = NimConfig.isV2Enabled() || SdkFlags.isFlagOneSet();
        int level;
        // Uses DEBUG when debug mode or LogWs is enabled, and INFO otherwise.
        if (DebugMode.isEnabled() || LogWs.isEnable()) {
            level = Log.DEBUG;
        } else {
            level = Log.INFO;
        }
        if (LogDesensitizer.isConsoleLogActive()) {
            Log.i("SDKLog", "logLevel:" + level + ",BuildConfig.DEBUG:" + false);
        }
        if (!TextUtils.isEmpty(logDir)) {
            NimLog.init(debug, logDir, level, mtpWsEnable);
        } else {
            if (LogDesensitizer.isConsoleLogActive()) {
                Log.e("SDKLog", "init failed, logDir is empty");
            }
        }
    }
}
