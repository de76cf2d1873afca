package com.netease.nimlib.biz.request.superteam;

import com.netease.nimlib.biz.request.team.SyncTeamMembersRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V2 team service's fetch of a super team's members changed since a time tag (21/13): the
 * team id, then the time tag.
 */
public class SyncSuperTeamMembersRequest extends SyncTeamMembersRequest {

    public SyncSuperTeamMembersRequest() {
        setServiceId(21);
        setCommandId(13);
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(getRequestReader().getString(1)).putLong(getRequestReader().getLong(2));
    }
}
