package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.protocol.response.team.BaseTeamResponse111;

/**
 * Only the annotation differs from BaseTeamResponse111 (this account's member records in its
 * teams, then the time tag); all parsing is inherited.
 */
@ResponseId(services = {8, 31}, command = "111#-1")
public class TeamMsgSyncResponse extends BaseTeamResponse111 {
}
