/*
 * Receives callbacks from the Xiaomi push SDK and routes each one either to the library's push
 * client, obtained from MixPushDispatcher with key 5, or to an app-supplied MiPushMessageReceiver.
 * That receiver is looked up from MixPushReceiverHolder on every call, and the event is dropped
 * when the lookup returns null. Notification clicks go to the push client only when PushExtras
 * marks the extras as the library's own. Registration results hand the token to the push client
 * first and then pass the message to the app receiver.
 */
package com.netease.nimlib.mixpush.mi;

import android.content.Context;

import com.netease.nimlib.mixpush.PushExtras;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.mixpush.receiver.MixPushReceiverHolder;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 处理小米推送sdk返回的通知&消息
 */

public final class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        // Exactly one side handles a click: the library client when the extras mark it as its own
        // push, otherwise the app receiver.
        if (PushExtras.isNimPush(message.getExtra())) {
            MixPushDispatcher.getPushClient(5).onNotificationClick(context, message);
        } else {
            MiPushMessageReceiver receiver = MixPushReceiverHolder.getMiReceiver(context);
            if (receiver != null) {
                receiver.onNotificationMessageClicked(context, message);
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        MiPushMessageReceiver receiver = MixPushReceiverHolder.getMiReceiver(context);
        if (receiver != null) {
            receiver.onNotificationMessageArrived(context, message);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        MiPushMessageReceiver receiver = MixPushReceiverHolder.getMiReceiver(context);
        if (receiver != null) {
            receiver.onCommandResult(context, message);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The token is the first command argument, and a null or empty list yields null.
        String token = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        long resultCode = message.getResultCode();

        // Results for any other command are ignored entirely, so the app receiver never sees them
        // here.
        if ("register".equals(command)) {
            // a failed registration reports no token
            if (resultCode != 0L) {
                token = null;
            }

            // The client is told before the app receiver, so any nonzero resultCode reaches it as
            // a null token.
            MixPushDispatcher.getPushClient(5).onToken(token);

            MiPushMessageReceiver receiver = MixPushReceiverHolder.getMiReceiver(context);
            if (receiver != null) {
                receiver.onReceiveRegisterResult(context, message);
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        MiPushMessageReceiver receiver = MixPushReceiverHolder.getMiReceiver(context);
        if (receiver != null) {
            receiver.onReceivePassThroughMessage(context, message);
        }
    }
}
