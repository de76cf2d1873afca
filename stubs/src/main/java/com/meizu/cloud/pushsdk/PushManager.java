package com.meizu.cloud.pushsdk;

import android.content.Context;

/**
 * Stand-in for the Meizu push SDK (not served): registration with the Meizu push service. No such service runs here, so a
 * registration never gets its status.
 */
public class PushManager {

    public static void register(Context context, String appId, String appKey) {
    }
}
