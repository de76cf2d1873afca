package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Sets this account's member bits in a team, its message mute mode among them (service 8, command
 * 32, whose reply is MuteTeamResponse): the team's id under tag 1 and the bits under tag 7.
 */
public class TeamMemberBitsRequest extends BaseRequest {

    private final SparseValueMap member;

    private final String extension;

    /**
     * @param extension the member's extension to set with the bits, or null to leave it
     */
    public TeamMemberBitsRequest(SparseValueMap member, String extension) {
        this.member = member;
        this.extension = extension;
    }

    @Override
    public PackWriter packRequest() {
        if (extension != null) {
            member.put(12, extension);
        }
        return new PackWriter().put(member);
    }

    @Override
    public byte getServiceId() {
        return 8;
    }

    @Override
    public byte getCommandId() {
        return 32;
    }
}
