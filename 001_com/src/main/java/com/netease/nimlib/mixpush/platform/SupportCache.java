package com.netease.nimlib.mixpush.platform;

import android.content.Context;

public class SupportCache {
    /**
     * Shared by all push types, so the first type checked decides the result returned for every
     * later type.
     */
    private static boolean initialized = false;
    private static boolean supported = false;

    // Only the first call performs the check; later calls return the cached result
    public static boolean isSupported(Context context, int pushType) {
        if (!initialized) {
            PushSupportChecker supportChecker = PushCheckerFactory.create(pushType);
            // An unknown type gets no checker and caches false.
            supported = supportChecker != null && supportChecker.isLocalSupport(context);
            initialized = true;
        }
        return supported;
    }
}
