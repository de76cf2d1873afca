/*
 * Dispatches each query and update by the URI's first path segment to a module's ProviderHandler,
 * passing only the context, the URI and, for update, the values; projection, selection, selection
 * arguments and sort order are ignored. When the URI has no path or no handler is returned, query
 * gives a null cursor and update reports 0 rows.
 */
package com.netease.nimlib.ipc.cp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.netease.nimlib.ipc.cp.handler.ProviderHandler;

/**
 * The SDK's content provider base: a URI's first path segment names the module, whose handler
 * (getProviderHandler) answers the query or update. Inserts and deletes are not served.
 */
public abstract class AbsContentProvider extends ContentProvider {

    public abstract ProviderHandler getProviderHandler(android.content.Context context, String moduleType);

    private ProviderHandler handlerOf(Uri uri) {
        // For URIs built by ProviderUri the first segment is always the constant NIM, so that is
        // the moduleType getProviderHandler receives.
        return uri.getPathSegments().isEmpty() ? null : getProviderHandler(getContext(), uri.getPathSegments().get(0));
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared at creation; a handler is looked up afresh on every call.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        ProviderHandler handler = handlerOf(uri);
        return handler == null ? null : handler.query(getContext(), uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ProviderHandler handler = handlerOf(uri);
        return handler == null ? 0 : handler.update(getContext(), uri, values);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
