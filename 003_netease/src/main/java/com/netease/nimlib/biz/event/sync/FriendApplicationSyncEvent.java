package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The sync of the friend add applications deleted and cleared (service and command numbers of this
 * project's own): the sync's time stamp, the applications deleted (as FriendAddApplicationImpl.fromPacket
 * reads them), then the clears, each 1 its time and 2 its type
 * (V2NIMFriendAddApplicationType's value).
 */
@ResponseId(service = 5, command = "19")
public class FriendApplicationSyncEvent extends Response {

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
