/*
 * Wraps Context receiver calls so that failures become a null result or nothing at all. A null
 * from registerReceiver can mean either that no sticky intent matched or that registration failed.
 * unregisterReceiver also absorbs the error for a receiver that was never registered.
 */
package com.netease.nrtc.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receiver registration that never throws: a failure is reported as null or ignored.
 */
public final class ReceiverUtils {

    private ReceiverUtils() {
    }

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        try {
            return context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            return null;
        }
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }
}
