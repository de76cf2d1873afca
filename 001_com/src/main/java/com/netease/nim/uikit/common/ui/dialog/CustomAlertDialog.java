/*
 * setTitle and addItem collect a title and entries, and show builds a platform AlertDialog list
 * from them.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A title over a list of entries; a tap on one runs its listener and closes the dialog.
 */
public class CustomAlertDialog {
    private final Context context;
    private String title;
    /**
     * items and listeners are parallel: addItem appends to both, so entry i's text and listener
     * share index i.
     */
    private final List<String> items = new ArrayList<>();
    private final List<onSeparateItemClickListener> listeners = new ArrayList<>();

    public interface onSeparateItemClickListener {
        void onClick();
    }

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(String itemText, onSeparateItemClickListener listener) {
        items.add(itemText);
        listeners.add(listener);
    }

    /**
     * Each call builds a new dialog from the entries so far. The tapped position which indexes
     * listeners, matching the order items were added.
     */
    public void show() {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]), (dialog, which) -> listeners.get(which).onClick())
                .show();
    }
}
