package com.netease.nimlib.mixpush;

import android.os.Build;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.SettingsManager;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.ipc.chunk.IpcMessage;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.model.MixPushToken;
import com.netease.nimlib.mixpush.platform.SupportCache;
import com.netease.nimlib.mixpush.requests.SetPushInfoRequest;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;

import java.util.Locale;

/**
 * Vendor push for the account: which vendor this device has (by the configured vendors, types 5
 * to 10), turning it on and off through MixPushSwitchManager, and a token the vendor renews later.
 */
public final class MixPushManager {

    private MixPushManager() {
    }

    /**
     * At the SDK's start: when push was on, the vendor's token is fetched again.
     */
    public static void start() {
        if (isEnabled() && getRequestType() != 0) {
            enable();
        }
    }

    public static void enable(boolean enable, Transaction transaction) {
        MixPushSwitchManager.getInstance().postTask(enable, transaction);
    }

    /**
     * With a transaction of its own, whose result no caller waits for.
     */
    public static void enable() {
        enable(true, new Transaction());
    }

    public static void disable() {
        enable(false, new Transaction());
    }

    public static boolean isEnabled() {
        return SettingsManager.isMixPushEnabled();
    }

    /**
     * The vendor of this device (Xiaomi 5, Huawei 6, Meizu 7, Vivo 9, Oppo 10, else Firebase 8)
     * when its push is supported here, or 0.
     */
    public static int getRequestType() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        int type = 8;
        if (maker.contains("xiaomi")) {
            type = 5;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            type = 6;
        } else if (maker.contains("meizu")) {
            type = 7;
        } else if (maker.contains("vivo")) {
            type = 9;
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            type = 10;
        }
        return SupportCache.isSupported(NimConfig.getContext(), type) ? type : 0;
    }

    /**
     * The SDK runs in the app's process here, so no other process sends push messages.
     */
    public static void onIpcMessage(IpcMessage message) {
        NimLog.logMixPush("ipc message " + message.getWhat() + " ignored: one process");
    }

    /**
     * A vendor renewed its token while push is on: the server gets it, and the observers.
     */
    public static void onTokenRenewed(int pushType, String tokenName, String token) {
        if (!isEnabled() || token == null || token.isEmpty()) {
            return;
        }
        final MixPushToken pushToken = new MixPushToken(pushType, tokenName, token);
        RequestDispatcher.getInstance().send(new RequestTask(new SetPushInfoRequest(pushToken)) {
            @Override
            public void onResponse(Response response) {
                if (response.isSuccess()) {
                    MixPushToken.save(pushToken);
                    TransactionManager.notifyObservers(MixPushServiceObserve.class.getSimpleName() + "/observeMixPushToken", pushToken);
                }
            }
        });
    }
}
