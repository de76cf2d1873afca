package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The friend add applications the server syncs (command 107): the applications (as FriendAddApplicationImpl.fromPacket reads them), then the time tag of this sync.
 */
@ResponseId(service = 12, command = "107")
public class SyncFriendApplicationResponse extends Response {

    private List<SparseValueMap> applications;

    private long timetag;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        applications = VarIntCodec.readPropertyList(reader);
        timetag = reader.readLong();
        return null;
    }

    public List<SparseValueMap> getApplications() {
        return applications;
    }

    public long getTimetag() {
        return timetag;
    }
}
