/*
 * Shows short toasts through the application context, so the toast keeps no reference to the
 * calling page.
 */
package com.prirelia.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast, from any page or none.
 */
public class ToastUtil {
    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToastRes(Context context, int resId) {
        // resId must name a string resource, or getString throws.
        show(context, context.getString(resId));
    }
}
