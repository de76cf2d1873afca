package com.tencent.connect.common;

/**
 * Stand-in for the QQ open SDK's constants (the SDK is not served): the request code of its login.
 */
public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
