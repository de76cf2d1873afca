/*
 * Reports whether the running Android API level, Build.VERSION.SDK_INT, is at least the given
 * level.
 */
package com.netease.nimlib.avchat.config;

import android.os.Build;

public class SdkVersionUtil {
    public static boolean isSdkVersionAtLeast(int versionCode){
        if(Build.VERSION.SDK_INT >= versionCode){
            return true;
        }
        return false;
    }
}
