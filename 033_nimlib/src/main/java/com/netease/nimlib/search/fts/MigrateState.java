/*
 * Read by MigrateStep and FTSManager to derive the finished, failed and overall migration status.
 */
package com.netease.nimlib.search.fts;

/*
 状态机：UNDONE -> SUCCESS/FAIL
* */
public enum MigrateState {
    UNDONE,
    SUCCESS,
    FAIL
}
