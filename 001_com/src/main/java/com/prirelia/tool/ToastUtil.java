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
}
