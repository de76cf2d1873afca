/*
 * Decodes service 0x15, command 34 as an int count followed by that many member maps. Each map is
 * read into a fresh instance and appended in wire order.
 */
package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "34")
public class MemberListResponse34 extends com.netease.nimlib.biz.response.Response {

    List<com.netease.nimlib.push.packet.field.SparseValueMap> members;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        int len = unpackaging.popInt();
        // A count of 0 gives an empty list; members stays null only until unpackBody has run.
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add((com.netease.nimlib.push.packet.field.SparseValueMap) unpackaging.readInto(new com.netease.nimlib.push.packet.field.SparseValueMap()));
        }
        return null;
    }

    public List<com.netease.nimlib.push.packet.field.SparseValueMap> getMembers() {
        return members;
    }
}
