package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.TeamMemberBitsRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * The super team's form of TeamMemberBitsRequest: the same fields on the super team's service
 * (21).
 */
public class SuperTeamMemberBitsRequest extends TeamMemberBitsRequest {

    public SuperTeamMemberBitsRequest(SparseValueMap member, String extension) {
        super(member, extension);
    }

    @Override
    public byte getServiceId() {
        return 0x15;
    }
}
