/*
 * Packs a team id, a collection of account ids and a note for service 0x15, command 5. No
 * constructor sets these fields, so all three start null and the setters must be called before
 * packRequest.
 */
package com.netease.nimlib.superteam.request;

import java.util.List;

public class TeamUpdateRequest extends com.netease.nimlib.biz.request.BaseRequest {
    private String teamId;
    private List<String> accountIds;
    private String note;

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        com.netease.nimlib.push.packet.stream.PackWriter payload = new com.netease.nimlib.push.packet.stream.PackWriter();
        // The order is team id, collection, then note; the receiver must consume them in the same
        // sequence.
        payload.putString(teamId);
        com.netease.nimlib.push.packet.stream.VarIntCodec.writeCollection(payload, accountIds);
        payload.putString(note);
        return payload;
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setAccountIds(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
