package com.netease.nimlib.apm.event.db;

import android.content.Context;

import com.netease.nimlib.database.wrapper.BaseDatabase;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;
import com.netease.nimlib.g.sqlite.SqliteHelper;

/**
 * 事件数据库
 */
public class EventDatabase extends BaseDatabase {

    /**
     * Only the storage strategy depends on encrypt; the file name, the account and the tables from
     * EventDbKeyProvider are passed to open either way.
     */
    public EventDatabase(Context context, String account, boolean encrypt) {
        super(encrypt ? new EncryptDatabaseStrategy(account) : new SqliteHelper());
        open(context, "event.db", account, EventDbKeyProvider.provide(), 2);
    }
}
