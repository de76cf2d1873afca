package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The friend list (command 5) or the friends' profiles (6) the server syncs at login: the records, then the time tag of this sync. SyncFriendResponseHandler takes it.
 */
@ResponseId(service = 12, command = {"5", "6"})
public class SyncFriendResponse extends Response {

    private List<SparseValueMap> properties;

    private long timetag;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        properties = VarIntCodec.readPropertyList(reader);
        timetag = reader.readLong();
        return null;
    }

    public List<SparseValueMap> getProperties() {
        return properties;
    }

    public long getTimetag() {
        return timetag;
    }
}
