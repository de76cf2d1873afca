/*
 * Links Huawei push events to the shared dispatcher. Tokens are reported under type 6, and taps
 * open the app's launcher page; register and clearNotification do nothing.
 */
package com.netease.nimlib.mixpush.hw;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * Huawei push (type 6). HMS gives the token by itself, to HWPushService.onNewToken; nothing to ask.
 */
public class HuaweiPushClient implements PushClient {

    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        MixPushDispatcher.onToken(6, token);
    }

    @Override
    public void onNotificationClick(Context context, Object extras) {
        // As in the Firebase client, extras that are not a Map make the cast throw.
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extras, MixPushHelper.getNotificationTarget());
    }
}
