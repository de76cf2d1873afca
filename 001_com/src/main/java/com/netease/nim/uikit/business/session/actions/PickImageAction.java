/*
 * An input-panel action that lets the user choose content of a MIME type in the system picker. The
 * result comes back through the chat's result chain: the page passes it to MessageFragment, which
 * passes it to every action. Only the result with this action's own request code is taken; its
 * content is copied to a new cache file, then handed to onPicked.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a file with the system's picker; the chosen one is copied into the cache and handed to
 * onPicked.
 */
public abstract class PickImageAction extends BaseAction {
    /**
     * Joined with the action's index by makeRequestCode: at index 0 the request code is (1 << 8) +
     * 4 = 260, at index 1 it is 516.
     */
    private static final int PICK_REQUEST = 4;
    private final String mimeType;

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        this(iconResId, titleId, "image/*");
    }

    protected PickImageAction(int iconResId, int titleId, String mimeType) {
        super(iconResId, titleId);
        this.mimeType = mimeType;
    }

    protected abstract void onPicked(File file);

    @Override
    public void onClick() {
        showSelectorAfterPrice();
    }

    /**
     * Opens the picker.
     */
    protected void showSelectorAfterPrice() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType);
        getActivity().startActivityForResult(intent, makeRequestCode(PICK_REQUEST));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != makeRequestCode(PICK_REQUEST) || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // Only the last name part is kept, so a segment such as "a/b.jpg" gives "b.jpg"; with no
        // segment the name is "picked".
        String name = uri.getLastPathSegment() == null ? "picked" : new File(uri.getLastPathSegment()).getName();
        // The time prefix keeps repeated picks of one name from overwriting each other.
        File file = new File(getActivity().getCacheDir(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.e("PickImageAction", "Copying the picked file failed", e);
            // The partly written copy is removed and onPicked is not called, so onPicked sees only
            // fully copied files.
            file.delete();
            return;
        }
        onPicked(file);
    }
}
