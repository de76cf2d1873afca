package com.netease.nimlib.mixpush.platform;

import android.content.Context;

public class SupportCache {
    /**
     * The type last checked (0 for none) and its result; another type is checked afresh.
     */
    private static int checkedType = 0;
    private static boolean supported = false;

    // A call for the type last checked returns the cached result
    public static boolean isSupported(Context context, int pushType) {
        if (checkedType != pushType) {
            PushSupportChecker supportChecker = PushCheckerFactory.create(pushType);
            // An unknown type gets no checker and caches false.
            supported = supportChecker != null && supportChecker.isLocalSupport(context);
            checkedType = pushType;
        }
        return supported;
    }
}
