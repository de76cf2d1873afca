package com.uikitguotang.uikit.toast;

/**
 * Told when a floating toast shows and when it goes.
 */
public interface OnFloatToastListener {
    void onShow(FloatToast toast);

    void onDismiss(FloatToast toast);
}
