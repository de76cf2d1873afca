/*
 * Records, looks up and clears a corrupt flag for the main database and the message database, with
 * the flags themselves kept by SyncTimestampStore. Every public entry point first maps the
 * database name to MAIN, MSG or UNKNOWN, and UNKNOWN names are never flagged. markCorruptIfNeeded
 * is the path for failed database calls: it walks the exception's cause chain for a corruption
 * exception type or a known SQLite corruption message, and only then calls markCorrupt. Marking
 * takes no uid, while isCorrupt and clearCorrupt pass a uid through to the store.
 */
package com.netease.nimlib.database;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.text.TextUtils;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.log.NimLog;

import java.util.Locale;

/**
 * 数据库损坏状态辅助类
 * <p>
 * 记录并提供数据库损坏状态查询
 */
public final class DatabaseCorruptionHelper {

    private static final String LOG_TAG = "DatabaseCorruptionHelper";

    /**
     * 标记数据库为损坏
     *
     * @param dbName 数据库名称
     */
    public static void markCorrupt(String dbName) {
        // For UNKNOWN, including a null or empty name, nothing is stored and the name is only
        // logged at debug level.
        DbType dbType = resolveType(dbName);
        if (dbType == DbType.MAIN) {
            SyncTimestampStore.setMainDatabaseCorrupt(true);
            NimLog.warn(LOG_TAG, "mark main database corrupt: " + dbName);
        } else if (dbType == DbType.MSG) {
            SyncTimestampStore.setMsgDatabaseCorrupt(true);
            NimLog.warn(LOG_TAG, "mark msg database corrupt: " + dbName);
        } else {
            NimLog.d(LOG_TAG, "skip mark corrupt for unknown database: " + dbName);
        }
    }

    /**
     * 检测异常是否为损坏相关错误，若是则标记数据库为损坏
     *
     * @param dbName    数据库名称
     * @param throwable 数据库操作异常
     */
    public static void markCorruptIfNeeded(String dbName, Throwable throwable) {
        // Everything is caught, including failures from the store or logging, so a caller
        // reporting a database error never gets a second exception from here.
        try {
            if (containsCorruption(throwable)) {
                markCorrupt(dbName);
            } else if (throwable != null) {
                // A null throwable reaches neither branch, because containsCorruption returns
                // false for it, so nothing is marked or logged.
                NimLog.d(LOG_TAG, "database exception is not corruption: " + dbName + ", " + throwable);
            }
        } catch (Throwable t) {
            NimLog.e(LOG_TAG, "markCorruptIfNeeded exception", t);
        }
    }

    /**
     * 检查数据库是否被标记为损坏
     *
     * @param dbName 数据库名称
     * @param uid    用户id
     * @return true 表示数据库已损坏
     */
    public static boolean isCorrupt(String dbName, String uid) {
        DbType dbType = resolveType(dbName);
        if (dbType == DbType.MAIN) {
            return SyncTimestampStore.isMainDatabaseCorrupt(uid);
        }
        if (dbType == DbType.MSG) {
            return SyncTimestampStore.isMsgDatabaseCorrupt(uid);
        }
        // Unrecognised names always read as not corrupt.
        return false;
    }

    /**
     * 清除数据库损坏标记
     *
     * @param dbName 数据库名称
     * @param uid    用户id
     */
    public static void clearCorrupt(String dbName, String uid) {
        DbType dbType = resolveType(dbName);
        if (dbType == DbType.MAIN) {
            SyncTimestampStore.clearMainDatabaseCorrupt(uid);
            NimLog.d(LOG_TAG, "clear main database corrupt: " + dbName + ", uid=" + uid);
        } else if (dbType == DbType.MSG) {
            SyncTimestampStore.clearMsgDatabaseCorrupt(uid);
            NimLog.d(LOG_TAG, "clear msg database corrupt: " + dbName + ", uid=" + uid);
        }
    }

    static boolean isMainDatabase(String dbName) {
        return resolveType(dbName) == DbType.MAIN;
    }

    static boolean isMsgDatabase(String dbName) {
        return resolveType(dbName) == DbType.MSG;
    }

    /**
     * 沿异常的 cause 链（最多 4 层）检查是否为数据库损坏
     */
    public static boolean containsCorruption(Throwable throwable) {
        Throwable current = throwable;
        int depth = 0;
        // The post-increment lets through at most four throwables, the given one and up to three
        // causes: depth values 0 to 3 pass and 4 stops the loop. This also ends the walk on a
        // cause chain that loops back on itself.
        while (current != null && depth++ < 4) {
            if (current instanceof SQLiteDatabaseCorruptException) {
                return true;
            }

            String message = current.getMessage();
            if (isCorruptionMessage(message)) {
                return true;
            }

            current = current.getCause();
        }
        return false;
    }

    private static boolean isCorruptionMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // Locale.US keeps the lower-casing independent of the device locale, so the English
        // fragments below still match on devices with other case rules.
        String lower = message.toLowerCase(Locale.US);
        return lower.contains("database disk image is malformed")
               || lower.contains("malformed database schema")
               || lower.contains("file is not a database")
               || lower.contains("file is encrypted or is not a database");
    }

    private static DbType resolveType(String dbName) {
        // The main name is tested first. A name matches on the bare file name, on that name plus
        // ".enc", or on a path ending in "/" followed by either. For example "files/u1/msg.db.enc"
        // resolves to MSG, while "mymsg.db" resolves to UNKNOWN because no slash comes before
        // "msg.db".
        if (matchesDbName(dbName, "nim_cache.db")) {
            return DbType.MAIN;
        }
        if (matchesDbName(dbName, "msg.db")) {
            return DbType.MSG;
        }
        return DbType.UNKNOWN;
    }

    private static boolean matchesDbName(String dbName, String baseName) {
        if (TextUtils.isEmpty(dbName)) {
            return false;
        }
        return dbName.equals(baseName)
               || dbName.equals(baseName + ".enc")
               || dbName.endsWith("/" + baseName)
               || dbName.endsWith("/" + baseName + ".enc");
    }

    /**
     * UNKNOWN stands for any name outside the two supported databases.
     */
    private enum DbType {
        MAIN,
        MSG,
        UNKNOWN
    }
}
