package com.basebizguotang.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shown before a user's first call: calls are paid by the minute from the balance.
 */
public class CallTipDialog extends AlertDialog {
    public CallTipDialog(Context context) {
        super(context);
        setMessage("视频通话按分钟计费，余额不足时通话将自动结束");
        setButton(BUTTON_POSITIVE, "知道了", (DialogInterface.OnClickListener) null);
    }
}
