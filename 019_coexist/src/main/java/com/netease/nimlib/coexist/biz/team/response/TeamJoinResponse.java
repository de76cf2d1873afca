package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.protocol.response.team.BaseTeamResponse23;

/**
 * Has no fields of its own; all parsing comes from BaseTeamResponse23 (the team's property).
 */
@ResponseId(services = {8, 31}, command = "23#2")
public class TeamJoinResponse extends BaseTeamResponse23 {
}
