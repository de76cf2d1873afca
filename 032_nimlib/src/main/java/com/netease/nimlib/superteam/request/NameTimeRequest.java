/*
 * Packs a team id string followed by a long timestamp for service 0x15, command 25. The getters
 * return exactly the values passed to the constructor.
 */
package com.netease.nimlib.superteam.request;

public class NameTimeRequest extends com.netease.nimlib.biz.request.BaseRequest {

    private String teamId;
    private long timestamp;

    public NameTimeRequest(String teamId, long timestamp) {
        this.teamId = teamId;
        this.timestamp = timestamp;
    }

    @Override
    public com.netease.nimlib.push.packet.stream.PackWriter packRequest() {
        // The wire order is string then long; swapping the calls changes the body the receiver
        // reads.
        return new com.netease.nimlib.push.packet.stream.PackWriter().putString(teamId).putLong(timestamp);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }

    public String getTeamId() {
        return teamId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
