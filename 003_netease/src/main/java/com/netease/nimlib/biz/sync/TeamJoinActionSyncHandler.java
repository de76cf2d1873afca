/*
 * Stores a synced batch of team join actions and advances the sync timestamp. While
 * V2TeamHelper reports a sync in progress, the batch's update-time range is recorded and
 * the earliest and latest non-INIT actions get timestamp offsets. The syncing flag is then
 * cleared, so only that one batch does this. An empty batch only saves the timestamp.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.sync.TeamJoinActionEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfo;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;

public class TeamJoinActionSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response event) {
        if (!event.isSuccess()) {
            return;
        }

        TeamJoinActionEvent joinActionEvent = (TeamJoinActionEvent) event;
        List<SparseValueMap> records = joinActionEvent.getRecords(); // 申请记录
        long eventTimestamp = joinActionEvent.getTimestamp();
        if (CollectionUtils.isEmpty(records)) {
            SyncTimestampStore.saveTeamJoinActionTimestamp(eventTimestamp);
            return;
        }

        // 待保存的团队加入行为记录
        List<TeamJoinActionInfo> teamJoins = new ArrayList<>(records.size());
        // Zero marks an unset range: update times 500, 300 and 800 give a min of 300 and a max of
        // 800. A first record with update time 0 leaves the range unset, so the next record starts
        // it again.
        long maxTimestampOfTeamJoinActions = 0, minTimestampOfTeamJoinActions = 0;
        TeamJoinActionInfo earliestTeamJoinAction = null, latestTeamJoinAction = null;
        for (SparseValueMap record : records) {
            TeamJoinActionInfo teamJoinAction = TeamJoinActionInfo.fromPacket(record);
            if (minTimestampOfTeamJoinActions == 0) {
                minTimestampOfTeamJoinActions = teamJoinAction.getUpdateTimestamp();
                maxTimestampOfTeamJoinActions = teamJoinAction.getUpdateTimestamp();
            } else {
                minTimestampOfTeamJoinActions = Math.min(minTimestampOfTeamJoinActions, teamJoinAction.getUpdateTimestamp());
                maxTimestampOfTeamJoinActions = Math.max(maxTimestampOfTeamJoinActions, teamJoinAction.getUpdateTimestamp());
            }
            V2NIMTeamJoinActionStatus actionStatus = teamJoinAction.getActionStatus();
            // 只统计非INIT状态记录中最早和最晚的一条
            if (actionStatus != V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
                // The first non-INIT action becomes both earliest and latest, and the else-if
                // chain moves at most one end per record. With a single non-INIT action, both
                // therefore refer to the same object.
                if (earliestTeamJoinAction == null) {
                    earliestTeamJoinAction = teamJoinAction;
                    latestTeamJoinAction = teamJoinAction;
                } else if (teamJoinAction.getUpdateTimestamp() < earliestTeamJoinAction.getUpdateTimestamp()){
                    earliestTeamJoinAction = teamJoinAction;
                } else if (teamJoinAction.getUpdateTimestamp() > latestTeamJoinAction.getUpdateTimestamp()) {
                    latestTeamJoinAction = teamJoinAction;
                }
            }


            // Every action is saved whatever its status; the status only decides which actions are
            // offset.
            teamJoins.add(teamJoinAction);
        }
        if (V2TeamHelper.isSyncing()) {
            // The recorded range spans all actions, INIT ones included, while the offsets touch
            // only non-INIT ones.
            V2TeamHelper.deleteFinishedJoinActions(minTimestampOfTeamJoinActions, maxTimestampOfTeamJoinActions);
            // 最早和最晚的非INIT记录分别向前、向后偏移1000
            if (earliestTeamJoinAction != null) {
                V2TeamHelper.cleanupJoinActions(earliestTeamJoinAction, -1000L);
            }
            if (latestTeamJoinAction != null) {
                V2TeamHelper.cleanupJoinActions(latestTeamJoinAction, 1000L);
            }
            // Clearing the flag here ties the range update and the offsets to the first non-empty
            // batch after syncing began.
            V2TeamHelper.setSyncing(false);
        }
        // 保存到本地
        V2TeamHelper.mergeServerJoinActions(teamJoins);
        // 保存同步时间戳
        SyncTimestampStore.saveTeamJoinActionTimestamp(eventTimestamp);
    }

}
