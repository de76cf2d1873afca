package com.netease.nimlib;

/**
 * The app key and account a chat room is used with: a room is entered with the SDK's own app key
 * and logged-in account.
 */
public final class AppKeyHelper {

    private AppKeyHelper() {
    }

    public static String getRoomAppKey(String roomId) {
        return NimConfig.getAppKey();
    }

    public static String getRoomAccount() {
        return NimConfig.getAccount();
    }

    /** Whether the login's data sync is over: this build's login syncs before it reports LOGINED. */
    public static boolean isSyncCompleted() {
        return com.netease.nimlib.sdk.NIMClient.getStatus() == com.netease.nimlib.sdk.StatusCode.LOGINED;
    }
}
