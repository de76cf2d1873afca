/*
 * Decodes service 0x15 under the command key "113#-1". The body is a team id string, an int count
 * and that many member maps, then a boolean and a long.
 */
package com.netease.nimlib.superteam.response;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "113#-1")
public class TeamInfoResponse extends com.netease.nimlib.biz.response.Response {

    private String teamId;
    private List<com.netease.nimlib.push.packet.field.SparseValueMap> members;
    /**
     * Starts false, so isFlag reads false before unpackBody has run.
     */
    private boolean flag = false;
    private long timestamp;

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader input) throws Exception {
        teamId = input.popString();
        int len = input.popInt();
        // A count of 0 gives an empty list. The boolean and long are read only after all maps are
        // consumed.
        members = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            members.add((com.netease.nimlib.push.packet.field.SparseValueMap) input.readInto(new com.netease.nimlib.push.packet.field.SparseValueMap()));
        }
        flag = input.popBoolean();
        timestamp = input.popLong();
        return null;
    }

    public String getTeamId() {
        return teamId;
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
