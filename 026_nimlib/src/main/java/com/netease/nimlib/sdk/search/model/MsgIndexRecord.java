package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.search.model.NIMIndexRecord;

/**
 * A message the full-text search found for a query (or, from a search over all sessions, the
 * newest match of a session with the number of matches there).
 */
public class MsgIndexRecord {

    private final NIMIndexRecord record;

    private final String query;

    public MsgIndexRecord(NIMIndexRecord record, String query) {
        this.record = record;
        this.query = query;
    }

    public NIMIndexRecord getRecord() {
        return record;
    }

    public String getQuery() {
        return query;
    }
}
