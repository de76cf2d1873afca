package com.netease.nimlib.util;

import com.netease.yunxin.base.crypto.MD5;

/**
 * Lower-case hex MD5 of a text; null for none.
 */
public final class Md5Utils {

    private Md5Utils() {
    }

    public static String md5(String text) {
        return text == null ? null : MD5.md5(text);
    }
}
