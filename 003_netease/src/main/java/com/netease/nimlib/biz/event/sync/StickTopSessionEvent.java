package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.session.StickTopSessionInfoImpl;

import java.util.ArrayList;

/**
 * The sync of the sessions stuck on top (service and command numbers of this project's own): the
 * sync's time stamp, whether the list changed since the time stamp the client had, then the whole
 * list, each session as 1 its key (type|id), 2 extension, 3 create and 4 update time.
 */
@ResponseId(service = 5, command = "16")
public class StickTopSessionEvent extends Response {

    private long timestamp;

    private boolean updated;

    private final ArrayList<StickTopSessionInfo> sessions = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        timestamp = reader.readLong();
        updated = reader.readBoolean();
        for (SparseValueMap session : VarIntCodec.readPropertyList(reader)) {
            sessions.add(new StickTopSessionInfoImpl(session));
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isUpdated() {
        return updated;
    }

    public ArrayList<StickTopSessionInfo> getSessions() {
        return sessions;
    }
}
