package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = "34")
public class MemberListResponse34 extends com.netease.nimlib.protocol.response.Response {

    List<com.netease.nimlib.push.packet.property.Property> members;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack unpackaging) throws Exception {
        // An int count comes first, then that many properties read through PackHelper. A count of
        // zero gives an empty list, not null.
        int len = unpackaging.getInt();
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add(com.netease.nimlib.push.packet.pack.PackHelper.unpackProperty(unpackaging));
        }
        return null;
    }

    public List<com.netease.nimlib.push.packet.property.Property> getMembers() {
        return members;
    }
}
