package com.sdk.settings;

/**
 * The SDK's settings: keys and hosts are set here by the program that uses the SDK, and come from
 * nowhere else.
 */
public class SdkSettings {

    /**
     * 0: a response's data key comes encrypted in "aesKey" under secretKey; otherwise "key" is the
     * data key.
     */
    public static int encryptMode = 0;

    /** AES key (16, 24 or 32 bytes) that decrypts a response's "aesKey". */
    public static String secretKey;

    /** Key that signs request urls and decrypts a response's "key" flag. */
    public static String appKey;

    public static String host;

    public static String statisticalHost;

    public static String testHost;

    public static String statisticalTestHost;
}
