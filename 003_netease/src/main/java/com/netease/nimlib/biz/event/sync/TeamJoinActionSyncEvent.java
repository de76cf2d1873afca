package com.netease.nimlib.biz.event.sync;

import com.netease.nimlib.biz.response.ResponseId;

/**
 * The sync of the team join actions deleted and cleared (service and command numbers of this
 * project's own): the sync's time stamp, the actions deleted (as TeamJoinActionInfo.fromPacket
 * reads them), then the clears, each 1 its time and 2 its team type
 * (V2NIMTeamJoinActionTeamType's value).
 */
@ResponseId(service = 5, command = "18")
public class TeamJoinActionSyncEvent extends DeleteAndClearSyncEvent {
}
