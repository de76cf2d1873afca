package com.uikitguotang.uikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A message with a confirm and a cancel button, each told to the listener.
 */
public class ConfirmDialog {
    public interface OnDialogClickListener {
        void onPosClick();

        void onNegClick();
    }

    public static class Builder {
        private final Context context;
        private String message;
        private int gravity = Gravity.START;
        private String positiveText;
        private String negativeText;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            TextView messageView = new TextView(context);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, 0);
            messageView.setGravity(gravity);
            messageView.setText(message);
            return new AlertDialog.Builder(context).setView(messageView)
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        if (listener != null) {
                            listener.onPosClick();
                        }
                    })
                    .setNegativeButton(negativeText, (dialog, which) -> {
                        if (listener != null) {
                            listener.onNegClick();
                        }
                    }).create();
        }
    }
}
