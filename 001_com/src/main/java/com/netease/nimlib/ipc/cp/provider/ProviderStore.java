/*
 * Reads and writes string values by key through a ContentProvider, keeping one cached store per
 * name so that callers using the same name share an instance. Each call builds a URI from the
 * name, the key and an operation code. The context passed by the first getInstance call for a name
 * is the one kept for all later callers.
 */
package com.netease.nimlib.ipc.cp.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.netease.nimlib.ipc.cp.util.ProviderUri;

import java.util.HashMap;
import java.util.Map;

public final class ProviderStore {
    private static Map<String, ProviderStore> instances = new HashMap<>();

    private Context context;
    private String name;

    private ProviderStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * The lock makes the check and insert atomic; a later call with a different context still gets
     * the first instance.
     */
    public static ProviderStore getInstance(Context context, String name) {
        synchronized (ProviderStore.class) {
            if (!instances.containsKey(name)) {
                instances.put(name, new ProviderStore(context, name));
            }
            return instances.get(name);
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public String getString(String key, String def) throws Exception {
        ContentResolver resolver = context.getContentResolver();
        Uri getUri = ProviderUri.build(context, name, key, 1);
        Cursor cursor = resolver.query(getUri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first row's value column is read; with no cursor or no rows, def is
            // returned unchanged.
            def = cursor.getString(cursor.getColumnIndex("value"));
        }

        closeCursor(cursor);

        return def;
    }

    public void putString(String key, String value) {
        ContentResolver resolver = context.getContentResolver();
        Uri updateUri = ProviderUri.build(context, name, key, 6);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        resolver.update(updateUri, values, null, null);
    }
}
