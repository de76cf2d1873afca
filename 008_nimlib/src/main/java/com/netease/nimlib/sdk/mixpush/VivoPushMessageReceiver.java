/*
 * A BroadcastReceiver for Vivo push notification, pass-through and registration-id events, where
 * every method body is empty.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * 接收透传消息和通知栏消息的广播。
 */

public class VivoPushMessageReceiver extends BroadcastReceiver {
    /**
     * Nothing is read from the intent, so none of the hooks below are called from here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {

    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {

    }

    public void onReceiveRegId(Context context, String regId) {

    }
}
