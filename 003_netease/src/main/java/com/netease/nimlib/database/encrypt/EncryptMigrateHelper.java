package com.netease.nimlib.database.encrypt;

import android.content.Context;

import java.io.IOException;

/**
 * Moves an account's database between its plain and its encrypted file. Writing the encrypted
 * file needs an SQLite build with encryption (SQLCipher's native library), which this build does
 * not hold (see EncryptDatabaseStrategy): a migration is refused and the plain file stays.
 */
public final class EncryptMigrateHelper {

    private EncryptMigrateHelper() {
    }

    /**
     * Whether the database is still only in its plain file: the plain file exists and the
     * encrypted one does not (paths as the database helpers open them).
     */
    public static boolean needMigrate(Context context, String encryptedPath, String plainPath) {
        return context.getDatabasePath(plainPath).exists() && !context.getDatabasePath(encryptedPath).exists();
    }

    public static void migrate(Context context, String account, String key, String sourcePath, String destPath) throws IOException {
        throw new IOException("no encrypted SQLite in this build, " + account + "'s " + sourcePath + " not migrated");
    }
}
