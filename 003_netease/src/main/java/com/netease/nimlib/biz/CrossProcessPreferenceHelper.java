/*
 * Reads a long or boolean preference through a content provider in the app's own package, so
 * values can be read from another process. Each query builds a URI from the value type, preference
 * name and key, and reads the first column of the first row. The default value is returned when
 * the SDK is not initialised, when the cursor is null or empty, or when anything throws.
 */
package com.netease.nimlib.biz;

import android.database.Cursor;
import android.net.Uri;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;

public class CrossProcessPreferenceHelper {

    public static long queryLongValue(String sp,String key, long defaultValue) {
        // Before initialisation there is no context to query, so the default is returned at once.
        if (!NimConfig.isInitialized()) {
            try {
                NimLog.d("SyncCrossProcessSPHelper", "failed to queryLongValue");
            } catch (Throwable e) {
                if (LogDesensitizer.isConsoleLogActive()) {
                    NimLog.e("SyncCrossProcessSPHelper", "failed to queryLongValue", e);
                }
            }
            return defaultValue;
        }
        try {
            String authority = NimConfig.getContext().getPackageName() + ".ipc.provider.preference";
            Uri uri = Uri.parse("content://" + authority + "/" + "long" + "/" + sp + "/" + key);
            Cursor cursor = NimConfig.getContext().getContentResolver().query(uri, null, null, null, null);
            // Only the first row and column 0 are read; any other rows are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                long result = cursor.getLong(0);
                cursor.close();
                return result;
            }
            NimLog.d("SyncCrossProcessSPHelper", "queryLongValue name:" + sp + " key:" + key  + " value:" + "empty");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            // Every Throwable, including a missing provider, is logged and falls back to
            // defaultValue.
            NimLog.e("SyncCrossProcessSPHelper", "queryLongValue key " + key, e);
        }
        return defaultValue;
    }

    public static boolean queryBooleanValue(String sp,String key, boolean defaultValue) {
        if (!NimConfig.isInitialized()) {
            try {
                NimLog.d("SyncCrossProcessSPHelper", "failed to queryBooleanValue");
            } catch (Throwable e) {
                if (LogDesensitizer.isConsoleLogActive()) {
                    NimLog.e("SyncCrossProcessSPHelper", "failed to queryBooleanValue", e);
                }
            }
            return defaultValue;
        }
        try {
            String authority = NimConfig.getContext().getPackageName() + ".ipc.provider.preference";
            Uri uri = Uri.parse("content://" + authority + "/" + "boolean" + "/" + sp + "/" + key);
            Cursor cursor = NimConfig.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only exactly 1 means true; 0, 2 or -1 all give false.
                boolean result = cursor.getInt(0) == 1;
                cursor.close();
                return result;
            }
            NimLog.d("SyncCrossProcessSPHelper", "queryBooleanValue name:" + sp + " key:" + key  + " value:" + "empty");
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            NimLog.e("SyncCrossProcessSPHelper", "queryBooleanValue key " + key, e);
        }
        return defaultValue;
    }
}
