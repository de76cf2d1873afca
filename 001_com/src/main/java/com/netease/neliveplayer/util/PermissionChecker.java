/*
 * Reports whether this process or its caller holds a permission, and answers false when no context
 * is given.
 */
package com.netease.neliveplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {

    private PermissionChecker() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
