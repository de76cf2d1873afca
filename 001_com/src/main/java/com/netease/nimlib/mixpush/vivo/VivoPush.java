/*
 * Adapts the vendor push client to the PushClient calls. register turns push on, and the
 * registration ids and taps the vendor reports go to MixPushDispatcher under push type 9.
 */
package com.netease.nimlib.mixpush.vivo;

import android.content.Context;

import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * Vivo push (type 9). Turns Vivo push on; the registration id comes back to VivoPushReceiver.
 */
public class VivoPush implements PushClient {

    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
        // appId, appKey and appSecret are not used. The id comes back later through onToken to the
        // callback that MixPushDispatcher stored before calling here.
        com.vivo.push.PushClient client = com.vivo.push.PushClient.getInstance(context);
        client.initialize();
        client.turnOnPush();
    }

    @Override
    public boolean clearNotification(Context context) {
        return false;
    }

    @Override
    public void onToken(String token) {
        MixPushDispatcher.onToken(9, token);
    }

    @Override
    public void onNotificationClick(Context context, Object extras) {
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extras, MixPushHelper.getNotificationTarget());
    }
}
