/*
 * Builds an AlertDialog list from the given strings and, on a tap, passes the tapped index and the
 * string at that index to the listener.
 */
package com.uikitguotang.uikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices; the one tapped is told to the listener with its position and text.
 */
public class ActionSheetDialog {
    public interface OnItemClickListener {
        void onItemClick(int position, String content);
    }

    public static class Builder {
        private final Context context;
        private List<String> items = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            return new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), (dialog, which) -> {
                if (listener != null) {
                    // The index comes from the array built in create, while the text is read from
                    // the builder's list at tap time; with no listener set, a tap only closes the
                    // dialog.
                    listener.onItemClick(which, items.get(which));
                }
            }).create();
        }
    }
}
