/*
 * Adapts the vendor push SDK to the PushClient calls. register starts the vendor's registration,
 * and the tokens and taps the vendor reports go to MixPushDispatcher under push type 5.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * Xiaomi push (type 5). Registers with the Xiaomi push service; the token comes back to MiPushReceiver.
 */
public class MiPushClient implements PushClient {

    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
        // appSecret is not used. The token arrives later through onToken, which MixPushDispatcher
        // matches to the callback it stored before calling here.
        com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, appId, appKey);
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        MixPushDispatcher.onToken(5, token);
    }

    @Override
    public void onNotificationClick(Context context, Object extras) {
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extras, MixPushHelper.getNotificationTarget());
    }
}
