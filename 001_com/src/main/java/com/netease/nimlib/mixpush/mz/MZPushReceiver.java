/*
 * Receives callbacks from the Meizu push SDK and passes each one to an app-supplied
 * MeiZuPushReceiver fetched from MixPushReceiverHolder on every call, dropping the event when none
 * is returned. Three callbacks also involve the library's push client from MixPushDispatcher with
 * key 7. Registration status supplies the push id as the token, and a click whose custom content
 * marks it as the library's push goes to that client instead of the app receiver.
 * Notification-builder updates first apply the configured small icon. On the click path, the
 * self-defined content string is parsed as JSON into a string map before that check.
 */
package com.netease.nimlib.mixpush.mz;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.mixpush.PushExtras;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.receiver.MixPushReceiverHolder;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.util.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理魅族推送服务回调的通知&消息
 */

public class MZPushReceiver extends MzPushMessageReceiver {

    @Override
    public void onRegister(Context context, String pushId) {
        // This callback only forwards the push id; the library client gets its token through
        // onRegisterStatus instead.
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegister(context, pushId);
        }
    }

    @Override
    public void onUnRegister(Context context, boolean isSuccess) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegister(context, isSuccess);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onPushStatus(context, status);
        }
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // A null status or push id skips the token report, but the app receiver is still called
        // with the same status, even when it is null.
        if (status != null && status.getPushId() != null) {
            MixPushDispatcher.getPushClient(7).onToken(status.getPushId());
        }
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onRegisterStatus(context, status);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onUnRegisterStatus(context, status);
        }
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationArrived(context, mzPushMessage);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

        NimLog.info("MZ onNotificationClicked extra = " + mzPushMessage.getSelfDefineContentString());

        // If the content is not valid JSON, the exception is only printed and extraJson stays
        // null, so JsonUtils.toMap receives null and the click is still routed.
        JSONObject extraJson = null;
        try {
            extraJson = new JSONObject(mzPushMessage.getSelfDefineContentString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> extra = JsonUtils.toMap(extraJson);
        // Exactly one side handles the click: the library client gets the parsed map, while the
        // app receiver gets the original MzPushMessage.
        if (PushExtras.isNimPush(extra)) {
            MixPushDispatcher.getPushClient(7).onNotificationClick(context, extra);
        } else {
            MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
            if (receiver != null) {
                receiver.onNotificationClicked(context, mzPushMessage);
            }
        }
    }

    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotificationDeleted(context, mzPushMessage);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubTagsStatus(context, status);
        }
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onSubAliasStatus(context, status);
        }
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // The icon is set before the app receiver runs, so a receiver that sets its own icon on
        // the builder overrides this one.
        StatusBarNotificationConfig statusBarNotificationConfig = NimConfig.getOptions().statusBarNotificationConfig;
        if (statusBarNotificationConfig != null) {
            final int iconId = statusBarNotificationConfig.notificationSmallIconId;
            // An icon id of 0 leaves the builder's existing icon unchanged.
            if (iconId != 0) {
                builder.setmStatusbarIcon(iconId);
            }
        }

        // This callback carries no Context, so the receiver is looked up with the context held by
        // NimConfig.
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(NimConfig.getContext());
        if (receiver != null) {
            receiver.onUpdateNotificationBuilder(builder);
        }
    }


    @Override
    public void onNotifyMessageArrived(Context context, String s) {
        // The raw string is forwarded unchanged, with no token or click handling on this path.
        MeiZuPushReceiver receiver = MixPushReceiverHolder.getMeiZuReceiver(context);
        if (receiver != null) {
            receiver.onNotifyMessageArrived(context, s);
        }
    }
}
