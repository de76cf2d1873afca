package com.netease.nimlib.qchat.database;

import android.content.Context;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.g.dbapi.DatabaseProxy;
import com.netease.nimlib.g.sqlite.SqliteHelper;
import com.netease.nimlib.g.sqlite.SqliteHelper;

public class QChatMessageDatabase extends DatabaseProxy {


    /**
     * The backend class is chosen by the encrypted flag. The database then opens with the msg
     * table at schema version 1.
     */
    public QChatMessageDatabase(Context context, String uid, String key, boolean encrypted) throws InstantiationException, IllegalAccessException {
        super(encrypted ? SqliteHelper.class.newInstance() : SqliteHelper.class.newInstance());
        open(context, getDatabasePath(uid, encrypted), key, QChatMessageTables.getTables(), 1);
    }

    /**
     * For example, uid u1 gives <storage root>/u1/qchat_message_cache.db, with ".enc" appended
     * when encrypted.
     */
    public static String getDatabasePath(String uid, boolean encrypted) {
        String parent = NimConfig.getRootDir() + "/" + uid;
        return String.format("%s/%s%s", parent, "qchat_message_cache.db", encrypted ? ".enc" : "");
    }
}
