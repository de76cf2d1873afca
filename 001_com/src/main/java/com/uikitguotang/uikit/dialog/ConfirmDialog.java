/*
 * Builds an AlertDialog whose body is a padded TextView holding the message, with positive and
 * negative buttons that report to one OnDialogClickListener. The left/right setters and
 * setOnButtonClickListener are a second naming of the same pair: left maps to the negative button,
 * right to the positive, and the button listener is wrapped into a dialog listener. Each setter
 * only stores a value and create reads them all, so settings made after create don't reach a
 * dialog already built.
 */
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

    /**
     * Told which of the two buttons was tapped, by their place: left (cancel's place) and right.
     */
    public interface OnButtonClickListener {
        void OnLeftClickListener();

        void OnRightClickListener();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private boolean cancelable = true;
        private String message;
        private int gravity = Gravity.START;
        private String positiveText;
        private String negativeText;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** The left button is the one in the negative button's place. */
        public Builder setLeftButtonText(String text) {
            return setNegativeText(text);
        }

        public Builder setRightButtonText(String text) {
            return setPositiveText(text);
        }

        /**
         * Replaces any dialog listener set before, since both routes store into the same field; a
         * positive tap calls OnRightClickListener and a negative one calls OnLeftClickListener.
         */
        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            return setOnDialogClickListener(new OnDialogClickListener() {
                @Override
                public void onPosClick() {
                    listener.OnRightClickListener();
                }

                @Override
                public void onNegClick() {
                    listener.OnLeftClickListener();
                }
            });
        }

        public Dialog build() {
            // Same as create; each call builds a new dialog.
            return create();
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
            // Converts 24 dp to pixels, which is 72 at density 3; the bottom side gets no padding.
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            messageView.setPadding(padding, padding, padding, 0);
            messageView.setGravity(gravity);
            messageView.setText(message);
            return new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable).setView(messageView)
                    .setPositiveButton(positiveText, (dialog, which) -> {
                        // With a null listener the button does only AlertDialog's own dismiss.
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
