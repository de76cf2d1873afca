/*
 * Checks Google Play Services availability once and remembers the answer in a static field,
 * mapping the library's result onto the three status values.
 */
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;

/**
 * Google Play Service 获取工具类
 */
public class GooglePlayServices {

    /**
     * -1 means not yet checked; any value of 0 or more is kept for the life of the process,
     * including a 0 from a failed check.
     */
    private static int cachedStatus = -1;

    /**
     * 获取Google Play Service可用状态
     *
     * @return 0未知，1不可用，2可用
     */
    public static int getPlayServicesStatus() {
        if (cachedStatus >= 0) {
            return cachedStatus;
        }
        Context context = NimConfig.getContext();
        // Without a context nothing is cached and -1 is returned, so a later call tries again.
        if (context == null) {
            return cachedStatus;
        }
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            switch (resultCode) {
                case ConnectionResult.SUCCESS:
                    cachedStatus = 2;
                    break;
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:
                    cachedStatus = 1;
                    break;
                // An updating or outdated Play Services install is still counted as available (2).
                case ConnectionResult.SERVICE_UPDATING:
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    cachedStatus = 2;
                    break;
                default:
                    cachedStatus = 0;
                    break;
            }
        } catch (Throwable throwable) {
            // Any throwable from the check caches 0, so the check is not retried.
            cachedStatus = 0;
            NimLog.logMixPush("check Google Play Service exception = " + throwable);
        }
        NimLog.logMixPush("check Google Play Service status = " + cachedStatus);
        return cachedStatus;
    }
}
