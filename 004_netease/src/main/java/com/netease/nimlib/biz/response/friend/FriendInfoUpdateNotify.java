/*
 * Reads a friend-record change push as one sparse tag-to-value map, filled by readInto during
 * unpackBody and then passed on unchanged through getFriendInfo.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * A friend's record changed (command 103): the fields changed, as the friend record's tags.
 */
@ResponseId(service = 12, command = "103")
public class FriendInfoUpdateNotify extends Response {

    private SparseValueMap friendInfo;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // A fresh map is made on each unpack, so the field holds only the tags this packet
        // carried; before unpackBody runs it is null.
        friendInfo = (SparseValueMap) reader.readInto(new SparseValueMap());
        return null;
    }

    public SparseValueMap getFriendInfo() {
        return friendInfo;
    }
}
