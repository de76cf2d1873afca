package com.netease.nimlib.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.netease.nimlib.ipc.cp.handler.ProviderHandler;

import java.util.List;

/**
 * The "NIM" module of the content provider: string entries kept in the shared preferences named
 * by the URI (see ProviderUri), so that every process of the app reads and writes the same ones.
 */
class NimProviderHandler implements ProviderHandler {

    private static final int TYPE_GET_STRING = 1;
    private static final int TYPE_UPDATE = 6;

    @Override
    public Cursor query(Context context, Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 4 || Integer.parseInt(path.get(3)) != TYPE_GET_STRING) {
            return null;
        }
        String value = context.getSharedPreferences(path.get(1), Context.MODE_PRIVATE).getString(path.get(2), null);
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        if (value != null) {
            cursor.addRow(new Object[]{path.get(2), value});
        }
        return cursor;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 4 || Integer.parseInt(path.get(3)) != TYPE_UPDATE) {
            return 0;
        }
        context.getSharedPreferences(path.get(1), Context.MODE_PRIVATE).edit()
                .putString(values.getAsString("key"), values.getAsString("value")).commit();
        return 1;
    }
}
