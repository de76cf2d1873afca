package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The sync of the team join actions (service and command numbers of this project's own): the
 * sync's time stamp, then the actions changed since the time stamp the client had, each as
 * TeamJoinActionInfo.fromPacket reads it.
 */
@ResponseId(service = 5, command = "17")
public class TeamJoinActionEvent extends Response {

    private long timestamp;

    private List<SparseValueMap> records;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timestamp = reader.readLong();
        records = VarIntCodec.readPropertyList(reader);
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<SparseValueMap> getRecords() {
        return records;
    }
}
