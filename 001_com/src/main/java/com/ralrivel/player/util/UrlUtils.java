/*
 * Static URL helper that checks whether a URL starts with the rtmp prefix.
 */
package com.ralrivel.player.util;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * 判断是否为rtmp协议方式。
     */
    public static boolean isRtmp(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("rtmp")) {
            return true;
        }
        return false;
    }
}//end of class
