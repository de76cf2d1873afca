/*
 * Reads a long or boolean preference that is served through a content provider whose authority is
 * the app's package name plus ".ipc.provider.preference". Both methods take the same path: they
 * build a content URI shaped as type/preferenceName/key, query it, read column 0 of the first row
 * and close the cursor. Before the SDK configuration is initialized, when the cursor is null or
 * empty, or when anything throws, they return the caller's default instead.
 */
package com.netease.nimlib.biz;

import android.database.Cursor;
import android.net.Uri;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;

/**
 * 用于共享主进程保存的SharedPreference
 */
public class SyncCrossProcessSPHelper {

    /**
     * No exception leaves this method, so defValue is the only signal of failure; a stored value
     * equal to defValue cannot be told apart from a miss.
     */
    public static long queryLongValue(String preferenceName, String key, long defValue) {
        // The context is needed both for the authority and for the content resolver, so the query
        // is skipped entirely until the configuration is initialized.
        if (!NimConfig.isInitialized()) {
            // The log call itself is guarded so that a failing logger still lets the method return
            // the default.
            try {
                NimLog.d("SyncCrossProcessSPHelper", "failed to queryLongValue");
            } catch (Throwable e) {
                if (LogDesensitizer.isConsoleLogActive()) {
                    NimLog.e("SyncCrossProcessSPHelper", "failed to queryLongValue", e);
                }
            }
            return defValue;
        }

        try {
            String auth = NimConfig.getContext().getPackageName() + ".ipc.provider.preference";
            Uri uri = Uri.parse(String.format("content://%s/long/%s/%s", auth, preferenceName, key));

            // ContentResolver.query may return null, for example when no provider matches the
            // authority, which is why both branches below check for null.
            Cursor cursor = NimConfig.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long value = cursor.getLong(0);
                // The cursor is closed on this return path and again on the empty path below, so
                // each open cursor is closed in both normal outcomes.
                cursor.close();
                return value;
            }
            NimLog.d("SyncCrossProcessSPHelper",
                    String.format("queryLongValue name:%s key:%s value:%s", preferenceName, key, "empty"));
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            NimLog.e("SyncCrossProcessSPHelper", String.format("queryLongValue key %s", key), e);
        }
        return defValue;
    }

    public static boolean queryBooleanValue(String preferenceName, String key, boolean defValue) {
        if (!NimConfig.isInitialized()) {
            try {
                NimLog.d("SyncCrossProcessSPHelper", "failed to queryBooleanValue");
            } catch (Throwable e) {
                if (LogDesensitizer.isConsoleLogActive()) {
                    NimLog.e("SyncCrossProcessSPHelper", "failed to queryBooleanValue", e);
                }
            }
            return defValue;
        }

        try {
            String auth = NimConfig.getContext().getPackageName() + ".ipc.provider.preference";
            Uri uri = Uri.parse(String.format("content://%s/boolean/%s/%s", auth, preferenceName, key));

            Cursor cursor = NimConfig.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The boolean travels as an int, and only 1 counts as true: 0, 2 or -1 all yield
                // false.
                boolean value = (cursor.getInt(0) == 1);
                cursor.close();
                return value;
            }
            NimLog.d("SyncCrossProcessSPHelper",
                    String.format("queryBooleanValue name:%s key:%s value:%s", preferenceName, key, "empty"));
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            NimLog.e("SyncCrossProcessSPHelper", String.format("queryBooleanValue key %s", key), e);
        }
        return defValue;
    }

}
