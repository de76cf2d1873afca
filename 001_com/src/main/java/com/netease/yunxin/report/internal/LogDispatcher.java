/*
 * Routes report-SDK log lines to a LogCallback registered per SDK type, falling back to
 * android.util.Log when none is registered. Tags are prefixed with "Report_SDK_LOG_". The registry
 * is a static map shared by all components.
 */
package com.netease.yunxin.report.internal;

import android.text.TextUtils;
import android.util.Log;

import com.netease.yunxin.report.sdk.ReportComponent;

import java.util.HashMap;

public final class LogDispatcher {

    /**
     * Holds one callback per SDK type; registering the same type again replaces the earlier
     * callback.
     */
    private static final HashMap<String, ReportComponent.LogCallback> callbacks = new HashMap<String, ReportComponent.LogCallback>();

    private static ReportComponent.LogCallback findCallback(String sdkType) {
        return LogDispatcher.callbacks.get(sdkType);
    }

    public static void register(ReportComponent component) {
        // Components with an empty type or a null callback are ignored, so any earlier callback
        // for that type stays active.
        if (TextUtils.isEmpty(component.getSdkType())) {
            return;
        }
        if (component.getLogCallback() == null) {
            return;
        }
        LogDispatcher.callbacks.put(component.getSdkType(), component.getLogCallback());
    }

    public static void unregister(ReportComponent component) {
        if (TextUtils.isEmpty(component.getSdkType())) {
            return;
        }
        // Removes the entry by type, even if a different component registered it.
        LogDispatcher.callbacks.remove(component.getSdkType());
    }

    public static void logInfo(String sdkType, String tag, String message) {
        // A null or unregistered sdkType finds no callback, because register never stores an empty
        // key.
        ReportComponent.LogCallback logCallback = LogDispatcher.findCallback(sdkType);
        if (null != logCallback) {
            logCallback.log(Log.INFO, "Report_SDK_LOG_" + tag, message);
            return;
        }
        Log.i("Report_SDK_LOG_" + tag, message);
    }

    public static void logError(String sdkType, String tag, String message) {
        ReportComponent.LogCallback logCallback = LogDispatcher.findCallback(sdkType);
        if (null != logCallback) {
            logCallback.log(Log.ERROR, "Report_SDK_LOG_" + tag, message);
            return;
        }
        Log.e("Report_SDK_LOG_" + tag, message);
    }
}
