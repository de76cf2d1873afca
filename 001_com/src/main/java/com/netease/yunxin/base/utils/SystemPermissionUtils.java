/*
 * Answers whether the audio, camera, wake-lock or external-storage permission is granted, and
 * whether the device has a microphone. All four permission checks go through one shared helper,
 * which uses checkCallingOrSelfPermission, so a permission held by either the calling process or
 * this app counts.
 */
package com.netease.yunxin.base.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemPermissionUtils {

    private SystemPermissionUtils() {
    }

    /**
     * A null context counts as not granted rather than throwing.
     */
    private static boolean granted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean checkWakeLockPermission(Context context) {
        return granted(context, Manifest.permission.WAKE_LOCK);
    }

    public static boolean checkWriteExternalStoragePermission(Context context) {
        return granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unlike the permission checks, this one needs a non-null context.
     */
    public static boolean hasMicrophoneFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }
}
