package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the Oppo/Heytap push SDK (not served): the push manager. This is no Heytap device, so push is not supported and a
 * registration is never answered.
 */
public class HeytapPushManager {

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
    }

    public static void requestNotificationPermission() {
    }
}
