/*
 * Stores a synced batch of team join actions and advances the sync timestamp. While
 * TeamJoinActionDbHelper reports a sync in progress, the batch's update-time range is recorded and
 * the earliest and latest non-INIT actions get timestamp offsets. The syncing flag is then
 * cleared, so only that one batch does this. An empty batch only saves the timestamp.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.BizEvent;
import com.netease.nimlib.biz.event.sync.TeamJoinActionEvent;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.team.TeamJoinActionDbHelper;
import com.netease.nimlib.v2.team.model.TeamJoinAction;

import java.util.ArrayList;
import java.util.List;

public class TeamJoinActionSyncHandler extends ResponseHandler {

    @Override
    public void handlePacket(BizEvent event) {
        if (!event.isValid()) {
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
        List<TeamJoinAction> teamJoins = new ArrayList<>(records.size());
        // Zero marks an unset range: update times 500, 300 and 800 give a min of 300 and a max of
        // 800. A first record with update time 0 leaves the range unset, so the next record starts
        // it again.
        long maxTimestampOfTeamJoinActions = 0, minTimestampOfTeamJoinActions = 0;
        TeamJoinAction earliestTeamJoinAction = null, latestTeamJoinAction = null;
        for (SparseValueMap record : records) {
            TeamJoinAction teamJoinAction = TeamJoinAction.fromRecord(record);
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
        if (TeamJoinActionDbHelper.isSyncing()) {
            // The recorded range spans all actions, INIT ones included, while the offsets touch
            // only non-INIT ones.
            TeamJoinActionDbHelper.updateSyncTimeRange(minTimestampOfTeamJoinActions, maxTimestampOfTeamJoinActions);
            // 最早和最晚的非INIT记录分别向前、向后偏移1000
            if (earliestTeamJoinAction != null) {
                TeamJoinActionDbHelper.applyTimestampOffset(earliestTeamJoinAction, -1000L);
            }
            if (latestTeamJoinAction != null) {
                TeamJoinActionDbHelper.applyTimestampOffset(latestTeamJoinAction, 1000L);
            }
            // Clearing the flag here ties the range update and the offsets to the first non-empty
            // batch after syncing began.
            TeamJoinActionDbHelper.setSyncing(false);
        }
        // 保存到本地
        TeamJoinActionDbHelper.saveTeamJoinActions(teamJoins);
        // 保存同步时间戳
        SyncTimestampStore.saveTeamJoinActionTimestamp(eventTimestamp);
    }

}
