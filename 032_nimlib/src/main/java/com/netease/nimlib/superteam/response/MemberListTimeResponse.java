/*
 * Decodes service 0x15, command 109 as an int count, that many member maps, then a boolean and a
 * long, strictly in that order.
 */
package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "109")
public class MemberListTimeResponse extends com.netease.nimlib.biz.response.Response {

    private List<com.netease.nimlib.push.packet.field.SparseValueMap> members;

    private boolean flag;

    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader input) throws Exception {
        int len = input.popInt();
        // With a count of 0, the list is empty and the boolean is read immediately after the
        // count.
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add((com.netease.nimlib.push.packet.field.SparseValueMap) input.readInto(new com.netease.nimlib.push.packet.field.SparseValueMap()));
        }
        // The boolean and long follow the last map, so they are read correctly only if every map
        // before them was consumed.
        flag = input.popBoolean();
        timestamp = input.popLong();
        return null;
    }

    public List<com.netease.nimlib.push.packet.field.SparseValueMap> getMembers() {
        return members;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFlag() {
        return flag;
    }
}
