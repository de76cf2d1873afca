package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * A sync of records deleted and cleared: the sync's time stamp, the records deleted, then the
 * clears, each 1 its time and 2 its type.
 */
public abstract class DeleteAndClearSyncEvent extends Response {

    private long timestamp;

    private List<SparseValueMap> records;

    private List<SparseValueMap> clearRecords;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timestamp = reader.readLong();
        records = VarIntCodec.readPropertyList(reader);
        clearRecords = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<SparseValueMap> getRecords() {
        return records;
    }

    public List<SparseValueMap> getClearRecords() {
        return clearRecords;
    }
}
