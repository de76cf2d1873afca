package com.netease.nimlib.apm.event.db;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * The tables EventDatabase opens with: one row per recorded event, its key, its fields as JSON,
 * its priority and when it was recorded.
 */
public final class EventDbKeyProvider {

    public static final String TABLE = "event";

    private EventDbKeyProvider() {
    }

    public static TableSchema[] provide() {
        return new TableSchema[]{new TableSchema(TABLE).addColumn(new TableSchema.Column(2) {
            @Override
            public String[] getCreateSql() {
                return new String[]{"CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, data TEXT, priority INTEGER, time INTEGER)"};
            }

            @Override
            public String[] getUpgradeSql(TableSchema.Column origin) {
                return new String[]{};
            }
        })};
    }
}
