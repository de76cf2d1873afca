package com.netease.nimlib.mixpush.platform;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.netease.nimlib.biz.SettingsManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushConfigManager;
import com.netease.nimlib.mixpush.MixPushManager;
import com.netease.nimlib.mixpush.model.Registration;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

import java.util.Map;

/**
 * Between the vendors' push clients and the SDK: registers with a vendor and hands the token it
 * reports to whoever waits for it, or to MixPushManager when the vendor renews it later; opens the
 * app for a tapped push that this SDK sent.
 */
public final class MixPushDispatcher {

    /** Waits for a vendor's token after a registration. */
    public interface TokenCallback {
        void onToken(String tokenName, String token);
    }

    private static final SparseArray<PushClient> clients = new SparseArray<>();

    private static final SparseArray<TokenCallback> waiting = new SparseArray<>();

    private MixPushDispatcher() {
    }

    public static synchronized PushClient getPushClient(int pushType) {
        PushClient client = clients.get(pushType);
        if (client == null) {
            client = PushClientFactory.create(pushType);
            clients.put(pushType, client);
        }
        return client;
    }

    public static boolean isEnabled() {
        return SettingsManager.isMixPushEnabled();
    }

    /**
     * Registers with the vendor; its client reports the token through onToken.
     */
    public static void registerPushSDK(Context context, int pushType, TokenCallback callback) {
        Registration registration = MixPushConfigManager.getRegistration(pushType);
        PushClient client = getPushClient(pushType);
        if (registration == null || client == null) {
            callback.onToken(null, null);
            return;
        }
        synchronized (MixPushDispatcher.class) {
            waiting.put(pushType, callback);
        }
        client.register(context, registration.appId, registration.appKey, registration.appSecret);
    }

    /**
     * A vendor's token, or null or "" when it gave none.
     */
    public static void onToken(int pushType, String token) {
        TokenCallback callback;
        synchronized (MixPushDispatcher.class) {
            callback = waiting.get(pushType);
            waiting.remove(pushType);
        }
        Registration registration = MixPushConfigManager.getRegistration(pushType);
        String tokenName = registration == null ? null : registration.certification;
        if (callback != null) {
            callback.onToken(tokenName, token);
        } else {
            MixPushManager.onTokenRenewed(pushType, tokenName, token);
        }
    }

    /**
     * The app's message handler takes the push first; else its page (target) opens with the
     * push's extras.
     */
    public static void onNotificationClick(Context context, Map<String, String> extras, String target) {
        MixPushMessageHandler handler = MixPushConfigManager.getMessageHandler();
        if (handler != null && handler.onNotificationClicked(context, extras)) {
            return;
        }
        if (target == null) {
            NimLog.logMixPush("no page for the tapped push");
            return;
        }
        Intent intent = new Intent().setClassName(context, target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        context.startActivity(intent);
    }
}
