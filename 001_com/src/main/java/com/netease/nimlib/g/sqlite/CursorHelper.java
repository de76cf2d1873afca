package com.netease.nimlib.g.sqlite;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Gives query results out as a CursorWrapper, so callers hold the SDK's cursor type whatever the
 * database underneath; a failed query stays null.
 */
final class CursorHelper {

    private CursorHelper() {
    }

    static Cursor wrap(Cursor cursor) {
        return cursor == null ? null : new CursorWrapper(cursor);
    }
}
