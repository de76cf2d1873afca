package com.netease.nimlib.config.appkey;

import com.netease.nimlib.NimConfig;

/**
 * Resolves the app key the SDK runs under: the default one is the login's, else the options'.
 */
public class AppKeyResolver {

    public static String resolve(AppKeyType type) {
        return NimConfig.getAppKey();
    }
}
