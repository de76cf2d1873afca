package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The reply to FriendListRequest (12/4): the friend records changed (as the friend record's
 * fields), then the server's time of this sync.
 */
@ResponseId(service = 12, command = "4")
public class FriendListResponse extends Response {

    private List<SparseValueMap> friends;

    private long syncTimestamp;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        friends = VarIntCodec.readPropertyList(reader);
        syncTimestamp = reader.readLong();
        return null;
    }

    public List<SparseValueMap> getFriends() {
        return friends;
    }

    public long getSyncTimestamp() {
        return syncTimestamp;
    }
}
