/*
 * A BroadcastReceiver whose methods take the Meizu push SDK's message and status types. Every
 * method body is empty, so incoming broadcasts have no effect and none of these hooks are reached
 * from onReceive.
 */
package com.netease.nimlib.sdk.mixpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeiZuPushReceiver extends BroadcastReceiver {
    /**
     * Because onReceive is final and empty, a subclass cannot add broadcast handling here, and
     * every intent is ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

    }

    /**
     * Receives the push id as a plain string, but the body is empty, so the id is not stored or
     * forwarded.
     */
    public void onRegister(Context context, String pushId) {

    }

    public void onUnRegister(Context context, boolean result) {

    }

    public void onPushStatus(Context context, PushSwitchStatus status) {

    }

    public void onRegisterStatus(Context context, RegisterStatus status) {

    }

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {

    }

    public void onSubTagsStatus(Context context, SubTagsStatus status) {

    }

    public void onSubAliasStatus(Context context, SubAliasStatus status) {

    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {

    }

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {

    }

    public void onNotifyMessageArrived(Context context, String message) {

    }

    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {

    }

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {

    }

    /**
     * Three onMessage overloads take a string message, an Intent, or a message plus a platform
     * extra string, and all three do nothing.
     */
    public void onMessage(Context context, String message) {

    }

    public void onMessage(Context context, Intent intent) {

    }

    public void onMessage(Context context, String message, String platformExtra) {

    }

}
