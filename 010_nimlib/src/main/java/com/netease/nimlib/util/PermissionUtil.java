/*
 * Static check of one permission for the current process.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a runtime permission.
 */
public final class PermissionUtil {

    /**
     * Private constructor, so no instances are made; the class only has static helpers.
     */
    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context or permission gives false rather than throwing. Otherwise the permission
        // is checked against this process's pid and uid.
        return context != null && permission != null
                && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
