package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK (not served): registration with the Xiaomi push service. No such service runs here, so a
 * registration never gets its result.
 */
public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
