package com.netease.nimlib.biz.response.team;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.superteam.response.SequenceNamesResponse;

/**
 * The reply to an invitation of members to a normal team (8/5), in the layout of a super team's
 * (21/5): the accounts that were not invited, then the team's time tag.
 */
@ResponseId(service = 8, command = "5")
public class InviteTeamMemberResponse extends SequenceNamesResponse {
}
