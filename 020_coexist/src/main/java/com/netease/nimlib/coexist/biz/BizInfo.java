package com.netease.nimlib.coexist.biz;

import android.content.Context;

/**
 * The business the app tells the server it is: the app's package, sent at the room login and
 * with the send reports.
 */
public final class BizInfo {

    private static volatile String bizId;

    private BizInfo() {
    }

    public static String get(Context context) {
        if (context != null) {
            bizId = context.getPackageName();
        }
        return bizId;
    }

    public static String getBizId() {
        return bizId;
    }
}
