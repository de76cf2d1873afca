/*
 * Links Firebase events to the shared dispatcher. Tokens are reported under type 8, and taps on
 * notifications are forwarded with the app's launcher page as their target.
 */
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * Firebase push (type 8). Firebase messaging gives the token by itself, to FCMTokenService.onNewToken; nothing to ask.
 */
public class FCM implements PushClient {

    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        MixPushDispatcher.onToken(8, token);
    }

    @Override
    public void onNotificationClick(Context context, Object extras) {
        // extras must be a Map or null; any other object makes this cast throw ClassCastException.
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extras, MixPushHelper.getNotificationTarget());
    }
}
