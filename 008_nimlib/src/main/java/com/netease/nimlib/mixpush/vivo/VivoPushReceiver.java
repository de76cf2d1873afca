/*
 * Receives vivo push broadcasts and passes them on. A registration id goes first to push channel 9
 * through PushDispatcher. After that, the id, and likewise each pass-through message, is handed to
 * the app's VivoPushMessageReceiver when VivoPushReceiverHolder returns one.
 */
package com.netease.nimlib.mixpush.vivo;

import android.content.Context;

import com.netease.nimlib.mixpush.receiver.VivoPushReceiverHolder;
import com.netease.nimlib.mixpush.channel.PushDispatcher;
import com.netease.nimlib.sdk.mixpush.VivoPushMessageReceiver;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * 自定义接收vivo push消息广播
 * 目前是上报token和push消息
 */

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        VivoPushMessageReceiver mReceiver = VivoPushReceiverHolder.getVivoReceiver(context);
        // When the holder returns null, the message is delivered nowhere.
        if (mReceiver != null) {
            mReceiver.onTransmissionMessage(context, message);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String token) {
        // The SDK channel gets the token before the app receiver is checked, so it is reported
        // even when no receiver is returned.
        PushDispatcher.getChannel(9).onToken(token);
        VivoPushMessageReceiver mReceiver = VivoPushReceiverHolder.getVivoReceiver(context);
        if (mReceiver != null) {
            mReceiver.onReceiveRegId(context, token);
        }
    }
}
