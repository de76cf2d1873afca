package com.basebizguotang.base.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A short message with one button that closes it.
 */
public class BaseDialog extends AlertDialog {
    public BaseDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }
}
