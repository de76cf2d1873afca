package com.netease.nimlib.sdk.util;

import android.content.Context;

/**
 * SDK helpers for the app.
 */
public final class NIMUtil {

    private NIMUtil() {
    }

    /**
     * The SDK's folder when the options name none, ending in "/".
     */
    public static String getNimDefaultCacheDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/nim/";
    }
}
