/*
 * Builds its view in onCreate, so the text and both click listeners exist only once the dialog is
 * shown. Each button hands this dialog to the callback and does nothing else on its own.
 */
package com.mellenex.makefriend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellenex.makefriend.R;

/**
 * Asks before the search page clears what it keeps: type 1 the searched keywords, type 2 the
 * footprints. The callback gets the dialog and closes it.
 */
public class ConfirmDialog extends Dialog {
    private final int type;
    /**
     * Must be non-null: both click listeners call it without a check.
     */
    private final Callback callback;

    public interface Callback {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    /**
     * Stores type and callback only; the layout is inflated later, in onCreate.
     */
    public ConfirmDialog(Context context, int type, Callback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the content text is chosen: any type other than 1 gets the
        // footprints text, so only 1 means keywords.
        setContentView(R.layout.makefriend_dialog_confirm);
        ((TextView) findViewById(R.id.tv_content)).setText(type == 1 ? R.string.makefriend_clear_keywords : R.string.makefriend_clear_footprints);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel(ConfirmDialog.this);
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm(ConfirmDialog.this);
            }
        });
    }
}
