package com.netease.nimlib.team;

/**
 * A team read with its row id, which the full-text index keeps as its sync position.
 */
public class TeamWithRowId extends TeamImpl {

    private long rowId;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }
}
