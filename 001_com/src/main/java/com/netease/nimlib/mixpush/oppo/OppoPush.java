/*
 * Registers with the push SDK and reports the result to MixPushDispatcher as a token, retrying a
 * bounded number of times. register resets the attempt counter, then either starts registration or
 * reports an empty token when the device lacks push support. The SDK callback turns each result
 * code into a token, an empty token, or another attempt. Notification clicks forwarded by the push
 * receiver services go to the dispatcher together with the target from MixPushHelper.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.MixPushHelper;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.platform.PushClient;

import java.util.Map;

/**
 * OPPO推送
 */
public class OppoPush implements PushClient {

    public static final int SUCCESS = 0;

    /**
     * 服务遇见未知错误
     */
    public static final int SERVICE_CURRENTLY_UNAVAILABLE = -1;

    /**
     * 应用没有通过OPPO PUSH的审核
     */
    public static final int INSUFFICIENT_ISV_PERMISSIONS = 11;

    /**
     * 应用触发接口调用频率限制
     */
    public static final int APP_CALL_LIMITED = 13;

    /**
     * appKey不正确或者为空
     */
    public static final int INVALID_APP_KEY = 14;

    /**
     * Static attempt counter shared by all instances; each register call sets it back to zero.
     */
    public static int initCount = 0;
    public static final int INIT_MAX_TIMES = 3;

    /**
     * 初始化Push
     *
     * @param context      上下文
     * @param appId        appId
     * @param appKey       appKey
     * @param appSecret    appSecret
     */
    @Override
    public void register(Context context, String appId, String appKey, String appSecret) {
        // Reset so that each new register call gets the full number of attempts.
        initCount = 0;
        if (PushManager.isSupportPush(context)) {
            doRegister(context, appKey, appSecret);
        } else {
            // Reports an empty token without contacting the SDK when the device does not support
            // it.
            onToken("");
        }
    }

    private void doRegister(final Context context, final String appKey, final String appSecret) {
        // Incremented before the check, so with INIT_MAX_TIMES at 3, attempts 1 to 3 reach the SDK
        // and a fourth call returns quietly without reporting any token.
        initCount++;
        if (initCount > INIT_MAX_TIMES) {
            return;
        }
        PushManager.getInstance().register(context, appKey, appSecret, new PushAdapter() {
            @Override
            public void onRegister(int code, String token) {
                NimLog.logPush("oppo turn on push state=" + code);
                switch (code) {
                    case SUCCESS:
                        // A success that carries an empty token reports nothing.
                        if (!TextUtils.isEmpty(token)) {
                            onToken(token);
                        }
                        break;
                    // Permission and app key failures are not retried; they report an empty token.
                    case INSUFFICIENT_ISV_PERMISSIONS:
                    case INVALID_APP_KEY:
                        onToken("");
                        break;
                    case SERVICE_CURRENTLY_UNAVAILABLE:
                    case APP_CALL_LIMITED:
                        // try again
                        doRegister(context, appKey, appSecret);
                        break;
                }
            }
        });
    }

    /**
     * 清除通知
     *
     * @param context 上下文
     * @return 没用到
     */
    @Override
    public boolean clearNotification(Context context) {
        // Clears nothing and always returns false.
        return false;
    }

    /**
     * 当前token发生变化
     *
     * @param token token
     */
    @Override
    public void onToken(String token) {
        NimLog.logPush("oppo push on token:" + token);
        MixPushDispatcher.onToken(10, token);
    }

    /**
     * 用户点击通知入口
     *
     * @param context 上下文
     * @param extra   附带数据
     */
    @Override
    public void onNotificationClick(Context context, Object extra) {
        NimLog.logPush("oppo push on onNotificationClick");
        // Unchecked cast: extra must be a Map<String, String>, such as the one built by
        // OppoPushService and OppoAppPushService.
        MixPushDispatcher.onNotificationClick(context, (Map<String, String>) extra, MixPushHelper.getNotificationTarget());
    }
}
