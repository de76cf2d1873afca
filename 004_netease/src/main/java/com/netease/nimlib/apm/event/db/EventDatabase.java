package com.netease.nimlib.apm.event.db;

import android.content.Context;

import com.netease.nimlib.database.base.BaseDatabase;
import com.netease.nimlib.database.encrypt.EncryptDatabaseStrategy;
import com.netease.nimlib.database.plain.PlainDatabase;

/**
 * 事件数据库
 */
public class EventDatabase extends BaseDatabase {

    /**
     * Only the storage strategy depends on encrypt; the file name, account and key from
     * EventDbKeyProvider are passed to open either way.
     */
    public EventDatabase(Context context, String account, boolean encrypt) {
        super(encrypt ? new EncryptDatabaseStrategy() : new PlainDatabase());
        open(context, "event.db", account, EventDbKeyProvider.provide(), 2);
    }
}
