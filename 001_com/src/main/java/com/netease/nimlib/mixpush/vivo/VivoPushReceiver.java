/*
 * Receives the Vivo push SDK's callbacks for notification clicks and registration IDs and routes
 * them either to the internal push client returned by MixPushDispatcher for type 9 or to the app's
 * own Vivo receiver held by MixPushReceiverHolder. A click goes to exactly one of the two, chosen
 * by whether its params form a custom message, while a regId goes to both, the internal client
 * first.
 */
package com.netease.nimlib.mixpush.vivo;

import android.content.Context;

import com.netease.nimlib.mixpush.receiver.MixPushReceiverHolder;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.PushExtras;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

/**
 * VIVO 通道通知消息接收
 */
public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    /**
     * 通知栏消息的点击事件。
     *
     * @param context 应用上下文。
     * @param msg     通知消息。
     */
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Map extras = msg.getParams();
        if (PushExtras.isCustomMessage(extras)) { // 定制的推送消息，9 为 VIVO 通道类型
            MixPushDispatcher.getPushClient(9).onNotificationClick(context, extras);
        } else { // 其它推送消息，转发给第三方注册的点击回调
            VivoPushMessageReceiver r = MixPushReceiverHolder.getVivoReceiver(context);
            // With no app receiver registered, the click is dropped without any further handling.
            if (r != null) {
                r.onNotificationMessageClicked(context, msg);
            }
        }
    }

    /**
     * 接收 regId 回调。
     *
     * @param context 应用上下文。
     * @param regId   注册ID。
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
        // 派发令牌
        MixPushDispatcher.getPushClient(9).onToken(regId);

        // 转发
        VivoPushMessageReceiver r = MixPushReceiverHolder.getVivoReceiver(context);

        // The internal client has already received the token, so a missing app receiver only skips
        // the forwarding.
        if (r != null) {
            r.onReceiveRegId(context, regId);
        }
    }
}
