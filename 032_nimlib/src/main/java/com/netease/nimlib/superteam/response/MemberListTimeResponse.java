package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.protocol.response.ResponseType(service = 0x15, commands = "109")
public class MemberListTimeResponse extends com.netease.nimlib.protocol.response.Response {

    private List<com.netease.nimlib.push.packet.property.Property> members;

    private boolean flag;

    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.pack.Unpack unpackBody(com.netease.nimlib.push.packet.pack.Unpack input) throws Exception {
        // The order is an int count, that many properties, a boolean, then a long timestamp.
        // Reading out of order misaligns every later field.
        int len = input.getInt();
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add(com.netease.nimlib.push.packet.pack.PackHelper.unpackProperty(input));
        }
        flag = input.getBoolean();
        timestamp = input.getLong();
        return null;
    }

    public List<com.netease.nimlib.push.packet.property.Property> getMembers() {
        return members;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }
}
