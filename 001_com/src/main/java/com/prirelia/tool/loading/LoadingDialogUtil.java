/*
 * Builds a cancelable dialog whose only content is a ProgressBar, and dismisses one if it is
 * showing; the caller shows the dialog and keeps hold of it.
 */
package com.prirelia.tool.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the page while something loads.
 */
public class LoadingDialogUtil {
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The back key can close the dialog, so it may already be gone when the load ends.
        dialog.setCancelable(true);
        return dialog;
    }

    public static void dismissLoadingDialog(Dialog dialog) {
        // Null and already-hidden dialogs are ignored, so repeated calls do nothing more.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
