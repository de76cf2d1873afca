/*
 * Registers the app with the Heytap push client and reports the resulting token to
 * MixPushDispatcher under channel 10. register resets the shared attempt counter and calls
 * doRegister when the device supports this push; otherwise it reports an empty token. doRegister
 * gives the SDK a callback whose onRegister either reports the token, reports an empty token, or
 * calls doRegister again, and the static initCount caps how often that happens. Notification
 * clicks are passed on as a Map together with the helper's notification target.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * OPPO推送
 */
public class OppoPush implements PushClient {
    /**
     * Cap on doRegister attempts per register call: the check is initCount > INIT_MAX_TIMES, so
     * the SDK register runs for counts 1, 2 and 3 and the fourth call returns at once.
     */
    public static final int INIT_MAX_TIMES = 3;
    /**
     * Static, so one count is shared by every OppoPush instance; register sets it back to 0 before
     * the first attempt.
     */
    public static int initCount = 0;

    @Override
    public void register(final Context context, String userKey, final String pkName, final String appKey) {
        NimLog.logMixPush("oppo push start register");
        initCount = 0;
        if (HeytapPushManager.isSupportPush(context)) {
            doRegister(context, pkName, appKey);
        } else {
            // An unsupported device still produces a report, with an empty token, so the
            // dispatcher gets a result in both branches.
            onToken("");
        }
    }

    private void doRegister(final Context context, final String appKey, final String appSecret) {
        // The increment comes before the check, so the first call and each retry all use up one
        // attempt; past the cap the method returns without reporting any token.
        initCount++;
        if (initCount > INIT_MAX_TIMES) {
            return;
        }
        try {
            HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
                @Override
                public void onRegister(int code, String registerId) {
                    NimLog.logMixPush(String.format("oppo push on register, state=%s, registerId(token)=%s", code, registerId));
                    // Code 0 reports registerId only when it is non-empty; code 0 with an empty
                    // id, and any code not listed, report nothing.
                    switch (code) {
                        case 0:
                            if (!TextUtils.isEmpty(registerId)) {
                                onToken(registerId);
                            }
                            break;
                        case 11:
                        case 14:
                            onToken("");
                            break;
                        case -1:
                        case 13:
                            // 重新注册，最多 INIT_MAX_TIMES 次
                            doRegister(context, appKey, appSecret);
                            break;
                        default:
                            break;

                    }
                }

                @Override
                public void onUnRegister(int i) {

                }

                @Override
                public void onSetPushTime(int i, String s) {

                }

                @Override
                public void onGetPushStatus(int i, int i1) {

                }

                @Override
                public void onGetNotificationStatus(int i, int i1) {

                }

                @Override
                public void onError(int code, String message) {
                }
            });
            // This call sits in the same try as register, so an exception from either one is
            // logged here and not thrown to the caller.
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
            NimLog.logMixPush("oppo push query token with exception " + e.getMessage());
        }
    }

    @Override
    public boolean clearNotification(Context context) {
        // Always false: this client clears no notifications itself.
        return false;
    }

    @Override
    public void onToken(String token) {
        NimLog.logMixPush("oppo push on token:" + token);
        MixPushDispatcher.onToken(10, token);
    }

    @Override
    public void onNotificationClick(Context context, Object param) {
        NimLog.logMixPush("oppo push on onNotificationClick");
        // param is cast to Map without a check, so a caller must pass a Map or a
        // ClassCastException is thrown.
        MixPushDispatcher.onNotificationClick(context, (Map) param, MixPushHelper.getNotificationTarget());
    }

}
