/*
 * Applies a synced batch of deleted friend applications and per-type clear marks. Clear records
 * are folded into a map of the latest clear time per application type. ClearTimeTrimmer then drops
 * entries that overlap with the ALL entry, or drops ALL itself, and each remaining entry deletes
 * stored applications up to that time. Deleted records that no clear time covers are removed one
 * by one by server id. The event timestamp is saved last, so an exception in the database steps
 * leaves the cursor where it was.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.event.sync.FriendApplicationSyncEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.friend.FriendHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.friend.enums.V2NIMFriendAddApplicationType;
import com.netease.nimlib.v2.friend.application.FriendAddApplicationImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendApplicationClearHandler extends ResponseHandler {

    @Override
    public void handle(Response event) {
        if (!event.isSuccess()) {
            return;
        }

        FriendApplicationSyncEvent applicationSyncEvent = (FriendApplicationSyncEvent) event;
        List<SparseValueMap> records = applicationSyncEvent.getRecords(); // 好友申请
        List<SparseValueMap> clearRecords = applicationSyncEvent.getClearRecords(); // 清除记录
        // 如果好友申请列表和清除记录都为空，则直接返回
        if (isNullOrEmpty(records) && isNullOrEmpty(clearRecords)) {
            // With both lists empty there is nothing to apply, and the sync timestamp is not saved
            // either.
            return;
        }

        // Order matters: the map is trimmed before ids are collected and rows deleted, because
        // isCleared and the clear-time deletes both read the trimmed map.
        Map<V2NIMFriendAddApplicationType, Long> clearTimeMap = toClearTimeMap(clearRecords);
        applyClearTime(clearTimeMap);
        List<String> serverIdsToDelete = collectServerIdsToDelete(records, clearTimeMap);
        // 执行数据库操作
        executeDatabaseOperations(clearTimeMap, serverIdsToDelete);
        // 保存同步时间戳
        SyncTimestampStore.saveFriendApplicationTimestamp(applicationSyncEvent.getTimestamp());
    }

    /**
     * 收集清除记录, 并转换为map
     */
    private Map<V2NIMFriendAddApplicationType, Long> toClearTimeMap(List<SparseValueMap> clearRecords) {
        // Field 1 of a record is read as the clear time and field 2 as the type value. A repeated
        // type keeps the largest time: FROM_SELF at 100 then 80 keeps 100, and a later 120
        // replaces it.
        Map<V2NIMFriendAddApplicationType, Long> clearTimeMap = new HashMap<>();
        if (clearRecords == null) {
            return clearTimeMap;
        }
        for (SparseValueMap record : clearRecords) {
            long clearTime = record.getLong(1);
            V2NIMFriendAddApplicationType type = V2NIMFriendAddApplicationType.typeOfValue(record.getInt(2));

            Long existingClearTime = clearTimeMap.get(type);
            if (existingClearTime != null) {
                if (existingClearTime >= clearTime) {
                    continue;
                }
            }
            clearTimeMap.put(type, clearTime);
        }
        return clearTimeMap;
    }


    /**
     * 应用清除时间
     */
    private void applyClearTime(Map<V2NIMFriendAddApplicationType, Long> clearTimeMap) {
        ClearTimeTrimmer trimmer = new ClearTimeTrimmer(clearTimeMap);
        trimmer.trim();
    }

    /**
     * 根据好友申请列表和清除时间映射表，收集需要删除的serverId
     *
     * @param records      需要同步的好友申请记录列表
     * @param clearTimeMap 清除记录映射表，key为类型，value为清除时间
     * @return 需要删除的好友申请serverId列表
     */
    private List<String> collectServerIdsToDelete(List<SparseValueMap> records, Map<V2NIMFriendAddApplicationType, Long> clearTimeMap) {
        // 如果要删除的好友记录为空
        if (isNullOrEmpty(records)) {
            return new ArrayList<>();
        }
        List<String> serverIdsToDelete = new ArrayList<>();
        for (SparseValueMap record : records) {
            FriendAddApplicationImpl application = FriendAddApplicationImpl.fromPacket(record);
            // Records covered by a remaining clear time are left to the per-type clear-time
            // delete, so only records that no clear time reaches are listed by server id.
            if (application != null && !isCleared(application, clearTimeMap)) {
                serverIdsToDelete.add(application.getServerId());
            }
        }
        return serverIdsToDelete;
    }

    /**
     * 判断当前的好友申请是否已被清除时间覆盖
     */
    private boolean isCleared(FriendAddApplicationImpl application, Map<V2NIMFriendAddApplicationType, Long> clearTimeMap) {
        // The ALL entry is checked first, then the entry for the record's own direction, and a
        // clear time equal to the update time counts as covering it. Example: a from-self record
        // updated at 150, with ALL at 100 and FROM_SELF at 200, passes the first check and is
        // cleared by the second.
        long updateTimestamp = application.getUpdateTimestamp();
        // 检查ALL类型清除
        Long fromSelfClearTime = clearTimeMap.get(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL);
        if (fromSelfClearTime != null && fromSelfClearTime >= updateTimestamp) {
            return true;
        }
        // 检查具体类型清除
        V2NIMFriendAddApplicationType applicationType = application.isApplicantSelf() ? V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF : V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF;
        Long typeClearTime = clearTimeMap.get(applicationType);
        return typeClearTime != null && typeClearTime >= updateTimestamp;
    }


    private void executeDatabaseOperations(Map<V2NIMFriendAddApplicationType, Long> clearTimeMap, List<String> serverIdsToDelete) {
        NimLog.d("SyncDeleteAndClearFriendApplicationListResponseHandler", "executeDatabaseOperations clearTimeMap: " + clearTimeMap + ", serverIdsToDelete: " + serverIdsToDelete);
        // Each remaining type is cleared by time before the id-based delete. An empty map issues
        // no clear-time deletes, and an empty id list skips the second call.
        for (Map.Entry<V2NIMFriendAddApplicationType, Long> entry : clearTimeMap.entrySet()) {
            FriendHelper.clearFriendAddApplications(entry.getValue(), entry.getKey());
        }
        if (!serverIdsToDelete.isEmpty()) {
            FriendHelper.deleteFriendAddApplicationsByServerIds(serverIdsToDelete);
        }
    }


    /**
     * 判断列表是否为null或为空
     */
    private boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    // 内部类：清除时间裁剪工具
    private static class ClearTimeTrimmer {
        /**
         * ClearTimeTrimmer edits the shared map in place and mirrors its three entries in fields.
         * The remove methods update map and field together, so later checks see earlier removals.
         */
        private final Map<V2NIMFriendAddApplicationType, Long> clearTimeMap;
        private Long fromSelfClearTime;
        private Long toSelfClearTime;
        private Long allClearTime;

        public ClearTimeTrimmer(Map<V2NIMFriendAddApplicationType, Long> clearTimeMap) {
            this.clearTimeMap = clearTimeMap;
            this.allClearTime = clearTimeMap.get(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL);
            this.fromSelfClearTime = clearTimeMap.get(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF);
            this.toSelfClearTime = clearTimeMap.get(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF);
        }

        /**
         * Without an ALL entry there is nothing to compare against, so the map is left as built.
         * trimFromSelf runs before trimToSelf and may null allClearTime or fromSelfClearTime,
         * which changes what trimToSelf decides. Example: ALL 300, FROM_SELF 200 and TO_SELF 250
         * leave only ALL 300.
         */
        public void trim() {
            if (allClearTime == null) {
                return;
            }
            trimFromSelf();
            trimToSelf();
        }

        /**
         * A FROM_SELF time at or before ALL is dropped, since the ALL time reaches those records
         * too. Example: ALL 100, FROM_SELF 200 and no TO_SELF turn ALL into TO_SELF 100, leaving
         * FROM_SELF 200 and TO_SELF 100.
         */
        private void trimFromSelf() {
            if (fromSelfClearTime == null) {
                return;
            }
            // ALL的清除时间不早于from_self时，移除from_self
            if (allClearTime >= fromSelfClearTime) {
                removeFromSelf();
            } else if (toSelfClearTime == null) {
                // from_self的清除时间更晚且没有to_self时，将ALL转为to_self
                toSelfClearTime = allClearTime;
                clearTimeMap.put(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF, allClearTime);
                removeAll();
            }
        }

        private void trimToSelf() {
            // allClearTime is tested again because trimFromSelf may already have removed it.
            if (toSelfClearTime == null || allClearTime == null) {
                return;
            }
            // ALL的清除时间不早于to_self时，移除to_self
            if (allClearTime >= toSelfClearTime) {
                removeToSelf();
            } else if (fromSelfClearTime == null) {
                fromSelfClearTime = allClearTime;
                clearTimeMap.put(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF, allClearTime);
                removeAll();
            }
        }

        private void removeFromSelf() {
            clearTimeMap.remove(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_FROM_SELF);
            fromSelfClearTime = null;
        }

        private void removeToSelf() {
            clearTimeMap.remove(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_TO_SELF);
            toSelfClearTime = null;
        }

        private void removeAll() {
            clearTimeMap.remove(V2NIMFriendAddApplicationType.V2NIM_FRIEND_ADD_APPLICATION_TYPE_ALL);
            allClearTime = null;
        }
    }
}
