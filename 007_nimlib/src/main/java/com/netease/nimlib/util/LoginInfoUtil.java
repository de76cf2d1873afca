package com.netease.nimlib.util;

/**
 * Login fields of the SDK: whether the server is to push to this client and to answer the login
 * with the other clients (1 yes), and the device's id.
 */
public final class LoginInfoUtil {

    private LoginInfoUtil() {
    }

    public static int needPush() {
        return 1;
    }

    public static int needResponse() {
        return 1;
    }

    public static String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }
}
