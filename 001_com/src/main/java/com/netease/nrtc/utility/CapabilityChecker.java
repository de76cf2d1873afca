package com.netease.nrtc.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.yunxin.base.utils.SystemPermissionUtils;
import com.netease.yunxin.base.utils.jni.LibraryUtils;

/**
 * What the device and the app allow the engine: audio and video hardware (found by checkAudio
 * and checkVideo when the engine starts), debug logging, and internal builds. Debug logging is
 * switched on with the log tag NRTC (setprop log.tag.NRTC DEBUG), developer checks with NRTC_DEV.
 */
public final class CapabilityChecker {

    private static volatile boolean audioAvailable = true;
    private static volatile boolean videoAvailable = true;

    private CapabilityChecker() {
    }

    public static void checkAudio(Context context) {
        audioAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    public static void checkVideo(Context context) {
        videoAvailable = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isAvailable() {
        return audioAvailable && videoAvailable;
    }

    public static boolean isUnsupported(int videoType) {
        return !videoAvailable;
    }

    public static boolean isAppDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled() {
        return Log.isLoggable("NRTC", Log.DEBUG);
    }

    public static boolean isDevBuild() {
        return Log.isLoggable("NRTC_DEV", Log.DEBUG);
    }

    public static boolean isStrictMode() {
        return isDevBuild();
    }

    /**
     * Trace files go to external storage, so they need its write permission.
     */
    public static boolean isLogAllowed(Context context) {
        return SystemPermissionUtils.checkWriteExternalStoragePermission(context);
    }

    public static boolean isFullLogEnabled(Context context) {
        return isAppDebuggable(context) && isDebugEnabled();
    }

    /**
     * The maker's own apps, by package name, as the SDK's other internal settings go.
     */
    public static boolean isInternalBuild(Context context) {
        return context != null && context.getPackageName().startsWith("com.netease.");
    }

    public static boolean isPrivileged(Context context) {
        return isInternalBuild(context);
    }

    public static boolean hasProtectedPrivilege(Context context) {
        return isPrivileged(context);
    }

    public static boolean isNativeProfilingSupported() {
        return LibraryUtils.findLibrary("nrtc_sdk") != null;
    }
}
