/*
 * Adapts the vendor push SDK to the PushClient calls. register starts the vendor's registration,
 * and the push ids and taps it reports go to MixPushDispatcher under push type 7.
 */
package com.netease.nimlib.mixpush.mz;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * Meizu push (type 7). Registers with the Meizu push service; the push id comes back to MZPushReceiver.
 */
public class MeizuPushClient implements PushClient {

    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
        com.meizu.cloud.pushsdk.PushManager.register(context, appId, appKey);
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        MixPushDispatcher.onToken(7, token);
    }

    @Override
    public void onNotificationClick(Context context, Object extras) {
        // extras must be a Map or null. Any other object throws ClassCastException here, and null
        // opens the target page with no extras.
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extras, MixPushHelper.getNotificationTarget());
    }
}
