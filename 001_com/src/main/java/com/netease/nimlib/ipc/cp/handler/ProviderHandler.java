package com.netease.nimlib.ipc.cp.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves one module's part of the SDK's content provider: the reads and writes that
 * AbsContentProvider hands on for the URIs ProviderUri builds.
 */
public interface ProviderHandler {

    Cursor query(Context context, Uri uri);

    int update(Context context, Uri uri, ContentValues values);
}
