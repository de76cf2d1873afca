package com.netease.nimlib.g.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * Builds and upgrades a database's tables. Each column of a TableSchema is one version of the
 * table, its type the database version it belongs to; a database at version v has, for each
 * table, the latest version not above v.
 */
class SchemaManager {

    private final TableSchema[] tables;

    SchemaManager(TableSchema[] tables) {
        this.tables = tables;
    }

    private static TableSchema.Column versionAt(TableSchema table, int version) {
        TableSchema.Column found = null;
        for (TableSchema.Column column : table.getColumns()) {
            if (column.getType() <= version && (found == null || column.getType() > found.getType())) {
                found = column;
            }
        }
        return found;
    }

    void createTables(SQLiteDatabase database, int version) {
        for (TableSchema table : tables) {
            TableSchema.Column column = versionAt(table, version);
            if (table.isCreateIfMissing() && column != null) {
                for (String sql : column.getCreateSql()) {
                    database.execSQL(sql);
                }
            }
        }
    }

    void upgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        for (TableSchema table : tables) {
            TableSchema.Column oldColumn = versionAt(table, oldVersion);
            TableSchema.Column newColumn = versionAt(table, newVersion);
            if (newColumn == null || newColumn == oldColumn) {
                continue;
            }
            String[] sqls = oldColumn == null ? newColumn.getCreateSql() : newColumn.getUpgradeSql(oldColumn);
            for (String sql : sqls) {
                database.execSQL(sql);
            }
        }
    }
}
