/*
 * Decides whether an account's V2 main database must move between its plain and encrypted files,
 * and performs the move through EncryptMigrateHelper. openDatabaseWithKey is the shared check.
 * migrateDatabase runs that check with the configured databaseEncryptKey and, only when it returns
 * true, migrates and logs the elapsed time and the outcome.
 */
package com.netease.nimlib.v2.database;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.database.encrypt.EncryptMigrateHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.util.TimeUtils;

import java.io.IOException;

public class V2MainDatabaseMigrator {

    public static boolean openDatabase(Context context, String account, String passphrase) {
        return openDatabaseWithKey(context, account, passphrase);
    }

    private static boolean openDatabaseWithKey(Context context, String account, String key) {
        // An empty key or an empty account ends the check with false, so no migration is
        // attempted.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(account)) {
            NimLog.logDatabase("--------- need not encrypt - V2Main --------- Key:" + !TextUtils.isEmpty(key));
            return false;
        }
        NimLog.logDatabase("--------- need encrypt - V2Main --------- Key:" + !TextUtils.isEmpty(key));
        String sourcePath = V2MainDatabase.buildDatabasePath(account, true);
        String destPath = V2MainDatabase.buildDatabasePath(account, false);
        // The check is given the .enc path first and the plain path second.
        return EncryptMigrateHelper.needMigrate(context, sourcePath, destPath);
    }

    public static void migrateDatabase(LoginInfo info) {
        if (!NimConfig.isInitialized()) {
            return;
        }
        if (!NimConfig.isV2Enabled()) {
            return;
        }
        // info must be non-null because its account is read here, and nothing happens unless the
        // SDK is ready with V2 enabled.
        if (!openDatabaseWithKey(NimConfig.getContext(), info.getAccount(), NimConfig.getOptions().databaseEncryptKey)) {
            return;
        }
        NimLog.logDatabase("--------- migrating... V2Main ---------");
        long startMs = TimeUtils.now();
        boolean success = true;
        try {
            String sourcePath = V2MainDatabase.buildDatabasePath(info.getAccount(), false);
            String destPath = V2MainDatabase.buildDatabasePath(info.getAccount(), true);
            // The plain path goes in as source and the .enc path as destination. An IOException is
            // printed and shows up only as success false in the log, since callers get no result;
            // other exceptions propagate.
            EncryptMigrateHelper.migrate(NimConfig.getContext(), info.getAccount(), NimConfig.getOptions().databaseEncryptKey, sourcePath, destPath);
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        }
        long duration = TimeUtils.now() - startMs;
        NimLog.logDatabase("--------- migrate duration " + duration + "ms success " + success + " Msg ---------");
    }

}
