/*
 * Receives Firebase token refreshes and passes each new token to the dispatcher's client 8, but
 * only while MixPushDispatcher reports push as enabled.
 */
package com.netease.nimlib.mixpush.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;

/**
 * Google推送Token更新服务
 */
public class FCMTokenService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        if (MixPushDispatcher.isEnabled()) {
            MixPushDispatcher.getPushClient(8).onToken(s);
        }
    }
}
