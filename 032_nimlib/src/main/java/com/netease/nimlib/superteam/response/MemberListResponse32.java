/*
 * Decodes service 0x15, command 32 as an int count followed by that many member maps, each read
 * into a fresh map. It also overrides the success check for one result code.
 */
package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "32")
public class MemberListResponse32 extends com.netease.nimlib.biz.response.Response {

    List<com.netease.nimlib.push.packet.field.SparseValueMap> members;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        int len = unpackaging.popInt();
        // A count of 0 gives an empty list, not null; members is null only until unpackBody runs.
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            com.netease.nimlib.push.packet.field.SparseValueMap tuple = new com.netease.nimlib.push.packet.field.SparseValueMap();
            unpackaging.readInto(tuple);
            members.add(tuple);
        }
        return null;
    }

    /**
     * Returns true only for command 32 with result code 700, so that code counts as success here.
     * Any other code returns false.
     */
    @Override
    protected boolean treatAsSuccess() {
        return getCommandId() == 32 && getResultCode() == 700;
    }

    public List<com.netease.nimlib.push.packet.field.SparseValueMap> getMembers() {
        return members;
    }
}
