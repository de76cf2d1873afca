package com.netease.nimlib.biz;

import android.content.Context;

/**
 * The token of the SDK's own push channel, kept in its preferences by whoever registered it; null
 * when there is none.
 */
public final class StonePushHelper {

    private StonePushHelper() {
    }

    public static String getToken(Context context) {
        return context == null ? null
                : context.getSharedPreferences("nim_stone_push", Context.MODE_PRIVATE).getString("token", null);
    }
}
