package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

/**
 * The app's own handling of a tapped vendor push that this SDK sent: true when it handled it, so
 * the SDK opens nothing.
 */
public interface MixPushMessageHandler {

    boolean onNotificationClicked(Context context, Map<String, String> payload);
}
