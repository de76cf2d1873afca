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
}
