package com.netease.nimlib.abtest.db;

import com.netease.nimlib.g.dbapi.TableSchema;

/**
 * The tables of the A/B test database. No part names a table or column of it, and this build
 * fetches no A/B test configuration (AbTestManager's values are fixed), so it has none.
 */
public class AbTestTables {

    public static TableSchema[] getTables() {
        return new TableSchema[0];
    }
}
