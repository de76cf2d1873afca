/*
 * Lays a page's content out behind a transparent status bar. A context that is not an Activity is
 * left as it is, because only an Activity has a window whose flags can be changed.
 */
package com.basebizguotang.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Lets a full-screen page draw under a transparent status bar.
 */
public class StatusBarHelper {
    public static void setStatusBar(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
