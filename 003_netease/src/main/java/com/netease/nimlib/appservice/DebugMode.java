package com.netease.nimlib.appservice;

import android.content.pm.ApplicationInfo;

import com.netease.nimlib.NimConfig;

/**
 * Whether the app runs as a debug build (debuggable in its manifest).
 */
public final class DebugMode {

    private DebugMode() {
    }

    public static boolean isEnabled() {
        return NimConfig.getContext() != null
                && (NimConfig.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
