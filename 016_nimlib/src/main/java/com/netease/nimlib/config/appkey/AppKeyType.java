package com.netease.nimlib.config.appkey;

/**
 * Which app key a caller asks AppKeyResolver for.
 */
public enum AppKeyType {
    DEFAULT
}
