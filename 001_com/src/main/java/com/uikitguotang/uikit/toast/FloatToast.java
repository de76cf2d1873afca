/*
 * Adds a chosen view to the activity's window manager as a floating window for a set time, then
 * removes it. show builds the window parameters from the stored settings and posts dismiss on the
 * main-thread handler. dismiss, whether called early or run by that post, cancels the post,
 * removes the view and tells the listener. The showing flag ties the two together, so a second
 * dismiss does nothing.
 */
package com.uikitguotang.uikit.toast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view floated over an activity's window for a while, at a gravity and offsets, like a toast
 * that may hold any view.
 */
public class FloatToast {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View view;
    private int duration = 2000;
    private int gravity = Gravity.CENTER;
    private int xOffset;
    private int yOffset;
    private int animStyle;
    private OnFloatToastListener listener;
    private boolean showing;

    public FloatToast(Activity activity) {
        this.activity = activity;
    }

    public void setView(View view) {
        this.view = view;
    }

    /** How long it shows, in milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public void setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
    }

    public void setOnToastListener(OnFloatToastListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Nothing is shown and the listener is not called when there is no view or the activity is
        // finishing or destroyed.
        if (view == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The window is neither focusable nor touch-modal, so keys stay with the activity and
        // touches outside the view pass to the windows behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = xOffset;
        params.y = yOffset;
        params.windowAnimations = animStyle;
        // The activity window's token ties this application-type window to that activity.
        params.token = activity.getWindow().getDecorView().getWindowToken();
        activity.getWindowManager().addView(view, params);
        showing = true;
        if (listener != null) {
            listener.onShow(this);
        }
        handler.postDelayed(this::dismiss, duration);
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        // Clears the pending auto-dismiss when dismiss is called early; when that post runs later
        // it would only find showing false and return.
        handler.removeCallbacksAndMessages(null);
        showing = false;
        try {
            activity.getWindowManager().removeView(view);
        } catch (IllegalArgumentException ignored) {
            // the activity's window went first
        }
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
