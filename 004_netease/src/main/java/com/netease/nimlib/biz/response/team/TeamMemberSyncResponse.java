package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.protocol.response.team.BaseTeamResponse111;

/**
 * The reply to a fetch of a normal team's members changed since a time tag (8/19): the member
 * records (those no longer in the team not valid), then the team's member time tag.
 */
@ResponseId(service = 8, command = "19")
public class TeamMemberSyncResponse extends BaseTeamResponse111 {
}
