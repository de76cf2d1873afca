/*
 * Applies a synced batch of deleted team join actions together with per-team-type clear marks.
 * Clear records become a map of the latest clear time per type (ALL, NORMAL, SUPER).
 * ClearTimeTrimmer removes entries that overlap with ALL, and each surviving entry deletes stored
 * actions up to its time, passing the type's int value. Actions that no clear time covers are
 * collected as whole objects and deleted through V2TeamHelper. The sync timestamp is
 * stored only after both deletes finish.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.sync.TeamJoinActionSyncEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionTeamType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.v2.team.join.TeamJoinActionInfo;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamJoinActionClearHandler extends ResponseHandler {


    @Override
    public void handle(Response event) {
        if (!event.isSuccess()) {
            return;
        }

        TeamJoinActionSyncEvent joinActionSyncEvent = (TeamJoinActionSyncEvent) event;
        List<SparseValueMap> records = joinActionSyncEvent.getRecords(); // 申请记录
        List<SparseValueMap> clearRecords = joinActionSyncEvent.getClearRecords(); // 清除记录

        if (isNullOrEmpty(records) && isNullOrEmpty(clearRecords)) {
            // With neither list holding data, nothing is deleted and the stored timestamp is left
            // as it was.
            return;
        }

        // 1. 应用清除时间到清除时间映射map中
        Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap = toClearTimeMap(clearRecords);
        // 2. 裁剪清除时间映射表
        applyClearTime(clearTimeMap);
        // 收集需要删除的申请记录
        List<TeamJoinActionInfo> recordsToDelete = collectRecordsToDelete(records, clearTimeMap);
        // 3. 执行数据库删除
        executeDatabaseOperations(clearTimeMap, recordsToDelete);
        // 4. 存储同步时间戳
        SyncTimestampStore.saveTeamJoinActionTimestamp(joinActionSyncEvent.getTimestamp());
    }

    /**
     * 从团队加入行为记录列表中转换为映射表的清除时间映射表
     */
    private Map<V2NIMTeamJoinActionTeamType, Long> toClearTimeMap(List<SparseValueMap> clearRecords) {
        Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap = new HashMap<>();
        if (isNullOrEmpty(clearRecords)) {
            return clearTimeMap;
        }
        // Field 1 is the clear time and field 2 the type value. For a repeated type the later
        // entry wins only if its time is strictly greater, so NORMAL 50 followed by NORMAL 50
        // keeps the first.
        for (SparseValueMap record : clearRecords) {
            long clearTime = record.getLong(1);
            int actionTypeValue = record.getInt(2);
            V2NIMTeamJoinActionTeamType actionType = V2NIMTeamJoinActionTeamType.typeOfValue(actionTypeValue);

            Long existingClearTime = clearTimeMap.get(actionType);
            if (existingClearTime != null) {
                if (existingClearTime >= clearTime) {
                    continue;
                }
            }
            clearTimeMap.put(actionType, clearTime);
        }
        return clearTimeMap;
    }

    private void applyClearTime(Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap) {
        // This must run before collectRecordsToDelete and the deletes, because isCleared and the
        // clear-time deletes both read the trimmed map.
        ClearTimeTrimmer trimmer = new ClearTimeTrimmer(clearTimeMap);
        trimmer.trim();
    }


    /**
     * 根据团队申请列表和清除时间映射表，收集未被清除时间覆盖、需要删除的团队申请记录。
     *
     * @param records      团队申请记录列表
     * @param clearTimeMap 清除时间映射表，键为V2NIMTeamJoinActionTeamType枚举值，值为清除时间戳
     * @return 需要删除的团队申请记录列表
     */
    private List<TeamJoinActionInfo> collectRecordsToDelete(List<SparseValueMap> records, Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap) {
        if (isNullOrEmpty(records)) {
            return new ArrayList<>();
        }

        // Actions covered by a surviving clear time are left to the per-type clear-time delete;
        // only the rest are kept for the object-based delete.
        List<TeamJoinActionInfo> teamJoins = new ArrayList<>();
        for (SparseValueMap record : records) {
            TeamJoinActionInfo teamJoinAction = TeamJoinActionInfo.fromPacket(record);
            if (!isCleared(teamJoinAction, clearTimeMap)) {
                teamJoins.add(teamJoinAction);
            }
        }

        return teamJoins;
    }

    private boolean isCleared(TeamJoinActionInfo action, Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap) {
        // An ALL time at or after the action's update time clears it outright; otherwise the entry
        // for its team type decides. Example: with update 400, ALL 300 and SUPER 450, a super-team
        // action is cleared but a normal-team action is not.
        long updateTimestamp = action.getUpdateTimestamp();
        Long allTypeClearTime = clearTimeMap.get(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL);
        if (allTypeClearTime != null && allTypeClearTime >= updateTimestamp) {
            return true;
        }

        // 获取当前action的实际类型
        V2NIMTeamJoinActionTeamType actionType = toJoinActionType(action.getTeamType());

        // 检查特定类型的清除记录（普通或超大型）
        if (actionType != null) {
            Long specificTypeClearTime = clearTimeMap.get(actionType);
            return specificTypeClearTime != null && specificTypeClearTime >= updateTimestamp;
        }
        // Team types other than normal and super map to null, so only an ALL entry can clear such
        // actions.
        return false;
    }

    /**
     * Maps the team type to the matching join-action type, returning null for any other team type
     * and for null.
     */
    private V2NIMTeamJoinActionTeamType toJoinActionType(V2NIMTeamType teamType) {
        if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL) {
            return V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL;
        } else if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
            return V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER;
        }  else {
            return null;
        }
    }

    private void executeDatabaseOperations(Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap, List<TeamJoinActionInfo> recordsToDelete) {
        NimLog.d("SyncDeleteAndClearTeamJoinActionListResponseHandler", "executeDatabaseOperations clearTimeMap: " + clearTimeMap + ", recordsToDelete: " + recordsToDelete);
        // The key's int value is passed rather than the enum itself; an empty map sends no
        // clear-time deletes.
        for (Map.Entry<V2NIMTeamJoinActionTeamType, Long> entry : clearTimeMap.entrySet()) {
            V2TeamHelper.clearJoinActions(entry.getValue(), entry.getKey().getValue());
        }
        if (!recordsToDelete.isEmpty()) {
            V2TeamHelper.deleteJoinActionsByServerIds(recordsToDelete);
        }
    }

    private boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Trims the map in place and mirrors its three entries in fields, which the remove methods keep
     * in step with the map.
     */
    private static class ClearTimeTrimmer {
        private final Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap;
        private Long superClearTime;
        private Long normalClearTime;
        private Long allClearTime;

        public ClearTimeTrimmer(Map<V2NIMTeamJoinActionTeamType, Long> clearTimeMap) {
            this.clearTimeMap = clearTimeMap;
            this.allClearTime = clearTimeMap.get(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL);
            this.normalClearTime = clearTimeMap.get(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL);
            this.superClearTime = clearTimeMap.get(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER);
        }

        /**
         * With no ALL entry there is nothing to compare against, so the map stays as built.
         * Example: ALL 100, NORMAL 200 and SUPER 50 lose SUPER and keep ALL 100 and NORMAL 200.
         */
        public void trim() {
            if (allClearTime == null) {
                return;
            }
            trimNormal();
            trimSuper();
        }

        /**
         * A NORMAL time at or before ALL is redundant and is removed; a later one stays beside ALL,
         * which still clears the other teams' actions.
         */
        private void trimNormal() {
            if (normalClearTime == null) {
                return;
            }
            if (allClearTime >= normalClearTime) {
                removeNormal();
            }
        }

        private void trimSuper() {
            if (superClearTime == null) {
                return;
            }
            if (allClearTime >= superClearTime) {
                removeSuper();
            }
        }

        private void removeNormal() {
            clearTimeMap.remove(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL);
            normalClearTime = null;
        }

        private void removeSuper() {
            clearTimeMap.remove(V2NIMTeamJoinActionTeamType.V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER);
            superClearTime = null;
        }
    }
}
