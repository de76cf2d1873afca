/*
 * The calls every platform push client offers: register, token delivery, notification click and
 * notification clearing.
 */
package com.netease.nimlib.mixpush.platform;

import android.content.Context;

public interface PushClient {
    boolean clearNotification(Context context);

    void onNotificationClick(Context context, Object obj);

    void onToken(String str);

    void register(Context context, String str, String str2, String str3);
}
