/*
 * Runs the post-login data sync as a chain of asynchronous requests. syncAll reads the stored sync
 * time tags and starts syncV2Team, which sends the team, friend and profile tags. On success, the
 * cloud conversation sync optionally runs next, then syncV2OtherData sends the remaining tags and
 * processV2SyncResponse closes the main sync. Each step starts only from the previous request's
 * response callback, so callbacks enforce the order rather than blocking. At full sync level, team
 * and super team member syncs follow; they split teams into batches and send each batch from the
 * previous batch's success callback. Progress is broadcast through ListenerRegistry as SYNCING and
 * then COMPLETED for each sync type.
 */
package com.netease.nimlib.coexist.v2;

import android.util.Pair;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.MsgTimeUpdater;
import com.netease.nimlib.coexist.biz.RequestExecutor;
import com.netease.nimlib.coexist.biz.constant.SyncKeys;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.callback.ResponseCallback;
import com.netease.nimlib.coexist.friend.FriendManager;
import com.netease.nimlib.coexist.ipc.model.SyncTimeTags;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.observer.ListenerRegistry;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.coexist.plugin.interact.PluginManager;
import com.netease.nimlib.coexist.push.SyncLevelProvider;
import com.netease.nimlib.coexist.push.protocol.response.FriendListResponse;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.coexist.report.ReportHelper;
import com.netease.nimlib.coexist.sdk.superteam.SuperTeam;
import com.netease.nimlib.coexist.sdk.team.model.Team;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncLevel;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncState;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMDataSyncType;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.coexist.session.cache.SessionSyncCache;
import com.netease.nimlib.coexist.abtest.AbTestHelper;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.coexist.superteam.SuperTeamEntity;
import com.netease.nimlib.coexist.team.TeamDBHelper;
import com.netease.nimlib.coexist.team.TeamEntity;
import com.netease.nimlib.coexist.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.coexist.v2.conversation.cache.ConversationSyncState;
import com.netease.nimlib.coexist.v2.protocol.response.SyncConversationResponse;
import com.netease.nimlib.coexist.v2.conversation.packet.UpdateConversationGroupNotify;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.dispatch.ConversationNotificationCenter;
import com.netease.nimlib.v2.dispatch.LocalConversationNotificationCenter;
import com.netease.nimlib.coexist.v2.notification.TeamSyncNotifier;
import com.netease.nimlib.coexist.v2.sync.SyncCursor;
import com.netease.nimlib.coexist.v2.request.ConversationTimestampSyncRequest;
import com.netease.nimlib.coexist.v2.request.ConversationTimestampUpdateRequest;
import com.netease.nimlib.coexist.v2.request.SyncConversationRequest;
import com.netease.nimlib.coexist.v2.request.SyncTagsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncUtils {
    private static final String V2TAG = "V2SyncUtils";

    /**
     * Entry point of the chain. It reports the main sync as SYNCING. The matching COMPLETED for
     * the main type is emitted later, either by syncV2Team's failure branch or by
     * processV2SyncResponse.
     */
    public static void syncAll() {
        NimLog.info(V2TAG, "syncData");
        ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);

        // 读取同步所需的Tag
        SyncTimeTags syncTimeTags = MsgTimeUpdater.getSyncTimeTags();
        // Pairs with ReportHelper.reportSyncResult. That result is reported either when the team
        // request fails or when the syncV2OtherData response arrives.
        ReportHelper.reportSyncStart();

        // 开始同步
        syncV2Team(syncTimeTags);
    }

    /**
     * Builds the first tag packet, mapping each SyncKey to the last timestamp stored for that data
     * kind. The same SyncTimeTags object is passed on to syncV2OtherData, so both requests use one
     * snapshot of the tags.
     */
    private static void syncV2Team(SyncTimeTags syncTimeTags) {
        TeamSyncNotifier.notifyTeamSyncStarted();
        NimLog.info(V2TAG, "syncV2Team start");

        SparseValueMap packet = new SparseValueMap();

        long teamTag = syncTimeTags.getTeamTag();
        packet.put(SyncKeys.SyncKey.TINFO.value(), teamTag);
        long superTeamTag = syncTimeTags.getSuperTeamTag();
        packet.put(SyncKeys.SyncKey.SUPER_TINFO.value(), superTeamTag);
        // 多人群
        long myTeamListTag = syncTimeTags.getMyTeamListTag();
        packet.put(SyncKeys.SyncKey.MY_TLIST.value(), myTeamListTag);
        // 超大群
        long superTeamListTag = syncTimeTags.getMySuperTeamListTag();
        packet.put(SyncKeys.SyncKey.MY_SUPER_TLIST.value(), superTeamListTag);
        // 好友关系
        long friendListTag = syncTimeTags.getFriendListTag();
        packet.put(SyncKeys.SyncKey.FREIND_LIST.value(), friendListTag);
        // 个人信息
        long myInfoTag = syncTimeTags.getMyInfoTag();
        packet.put(SyncKeys.SyncKey.MY_INFO.value(), myInfoTag);
        // 好友信息
        long friendInfoTag = syncTimeTags.getFriendInfoTag();
        packet.put(SyncKeys.SyncKey.FRIEND_INFO.value(), friendInfoTag);
        // The friend operator list tag is sent only when this flag is on. The same flag decides
        // whether the response is cast to FriendListResponse, so the two checks must stay in step.
        if (NimConfig.isFriendOperatorListEnabled()) {
            long oneWayFriendTag = syncTimeTags.getFriendOperatorListTag();
            packet.put(SyncKeys.SyncKey.FRIEND_OPERATOR_LIST.value(), oneWayFriendTag);
        }

        SyncTagsRequest request = new SyncTagsRequest();
        request.setPacket(packet);
        // On failure the chain stops here. The login-syncing flag is cleared, onSyncFinished runs
        // and the main sync is reported COMPLETED with the error code. Neither the conversation
        // step nor the other-data step runs.
        RequestExecutor.getInstance().send(false, new ResponseCallback(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);

                if (!response.isSuccess()) {
                    NimLog.info(V2TAG, "syncV2Team fail");
                    ReportHelper.reportSyncResult(false, response.getCode());
                    TeamSyncNotifier.notifyTeamSyncFailed(new V2NIMErrorImpl(response.getCode()));
                    NimConfig.setLoginSyncing(false);
                    NimConfig.onSyncFinished();
                    ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, new V2NIMErrorImpl(response.getCode()));
                    return;
                }
                TeamSyncNotifier.notifyTeamSyncFinished();
                if (NimConfig.isFriendOperatorListEnabled()) {
                    FriendManager.saveFriends(((FriendListResponse) response).getFriends());
                }
                NimLog.info(V2TAG, "syncV2Team success");

                // With cloud conversations on, the conversation sync sits between the two tag
                // requests. Its callback runs syncV2OtherData whether it succeeded or failed; only
                // the team, super team and member caches depend on success.
                if (NimConfig.isV2CloudConversationEnabled()) {
                    syncV2Conversation(success -> {
                        // 会话同步成功后刷新对应的缓存
                        if (Boolean.TRUE.equals(success)) {
                            ConversationCache.getInstance().clearTeamCache();
                            ConversationCache.getInstance().clearSuperTeamCache();
                            ConversationCache.getInstance().clearMemberCache();
                        }
                        // 进入下一步
                        syncV2OtherData(syncTimeTags);
                    });
                } else {
                    NimLog.info(V2TAG, "enableV2CloudConversation is false and syncV2OtherData directly");
                    syncV2OtherData(syncTimeTags);
                }
            }
        });
    }

    /**
     * Can also be called on its own with a null callback. The syncing flag is set here and cleared
     * in both branches. The callback runs before that flag is cleared and before any notification,
     * so chained work starts while ConversationSyncState still reports syncing.
     */
    public static void syncV2Conversation(Callback<Boolean> callback) {
        NimLog.info(V2TAG, "syncV2Conversation start ");

        // 通知开发者开始同步
        ConversationNotificationCenter.notifySyncStarted();
        ConversationSyncState.getInstance().setSyncing(true);

        // 当前cursor
        long cursor = SyncCursor.getCursor();
        // When a reset is required, the request starts from cursor 0, the very beginning, and the
        // stored cursor for the current account is reset as well. For example, a stored cursor of
        // 12345 with the reset flag set sends 0.
        if (SyncCursor.isResetRequired()) {
            // 重置游标
            cursor = 0;
            SyncCursor.resetCursor(NimConfig.getAccount(), false);
            NimLog.info(V2TAG, "syncConversations reset cursor");
        }

        SyncConversationRequest request = new SyncConversationRequest(cursor);
        RequestExecutor.getInstance().send(false, new ResponseCallback(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);
                if (!response.isSuccess()) {
                    NimLog.info(V2TAG, "syncV2Conversation fail");
                    if (callback != null) {
                        callback.onCallback(false);
                    }
                    ConversationSyncState.getInstance().setSyncing(false);

                    // 通知同步失败
                    ConversationNotificationCenter.notifySyncFailed(new V2NIMErrorImpl(response.getCode()));
                } else {
                    NimLog.info(V2TAG, "syncV2Conversation success");
                    SyncConversationResponse conversationResponse = (SyncConversationResponse) response;
                    // Stores the synced conversations and the new cursor, then refreshes the
                    // conversation cache. This happens before the callback fires, so the callback
                    // already sees the new data.
                    ConversationSyncState.getInstance().setSyncResult(conversationResponse.getConversations(), conversationResponse.getCursor());
                    ConversationCache.getInstance().refreshConversationCache();
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                    ConversationSyncState.getInstance().setSyncing(false);
                    ConversationNotificationCenter.notifySyncFinished();
                    // 同步完成
                    ConversationSyncState.getInstance().finishSync();
                }
            }
        });
    }

    /**
     * Builds the second, larger tag packet. YSF_UNREAD_MSG is always sent as 0. Session-ack keys
     * are added only when the sessionReadAck option is set, and their V2 variants also need the
     * session-ack-V2 A/B test. Stick-top sessions depend on notifyStickTopSession.
     */
    private static void syncV2OtherData(SyncTimeTags syncTimeTags) {
        SparseValueMap packet = new SparseValueMap();
        // Start time for the two cost-time debug logs. The first log runs before any tags are
        // read, so it reports almost no elapsed time.
        long time = System.currentTimeMillis();
        NimLog.info(V2TAG, "syncV2OtherData start");
        NimLog.debug(V2TAG, "syncV2OtherData after get Data,cost time = " + (System.currentTimeMillis() - time));
        long messageTag = syncTimeTags.getUnreadMessageTag();
        packet.put(SyncKeys.SyncKey.UNREAD_MESSAGE.value(), messageTag);
        packet.put(SyncKeys.SyncKey.YSF_UNREAD_MSG.value(), 0);

        long dndPushTag = syncTimeTags.getDndPushTag();
        packet.put(SyncKeys.SyncKey.DND_PUSH.value(), dndPushTag);
        long avchatTag = syncTimeTags.getAvchatTag();
        packet.put(SyncKeys.SyncKey.AVCHAT.value(), avchatTag);
        // 漫游
        long roamingMsgTag = syncTimeTags.getRoamingMsgTag();
        packet.put(SyncKeys.SyncKey.ROAMING_MSG.value(), roamingMsgTag);

        long blackAndMuteTag = syncTimeTags.getBlackAndMuteTag();
        packet.put(SyncKeys.SyncKey.BLACK_AND_MUTE.value(), blackAndMuteTag);
        //消息已读标记
        long p2pMsgReadedTag = syncTimeTags.getMsgReadTag();
        packet.put(SyncKeys.SyncKey.MSG_READ.value(), p2pMsgReadedTag);
        //多端推送配置
        long donnopTag = syncTimeTags.getDonnopPushTag();
        packet.put(SyncKeys.SyncKey.DONNOP_PUSH.value(), donnopTag);
        //单向删除
        long deleteTag = syncTimeTags.getRoamDeleteMsgTag();
        packet.put(SyncKeys.SyncKey.ROAM_DELETE_MSG.value(), deleteTag);
        // 多端会话已读
        if (NimConfig.getSdkOptions().sessionReadAck) {
            long sessionReadAckTag = syncTimeTags.getSessionAckListTag();
            packet.put(SyncKeys.SyncKey.SESSION_ACK_LIST.value(), sessionReadAckTag);
            NimLog.debug(V2TAG, "syncV2OtherData session ack list, syncTimeTag=" + sessionReadAckTag);
            if (AbTestHelper.isSessionAckV2Enabled()) {
                packet.put(SyncKeys.SyncKey.P2P_SESSION_ACK_V2.value(), syncTimeTags.getP2pSessionAckV2Tag());
                packet.put(SyncKeys.SyncKey.TEAM_SESSION_ACK_V2.value(), syncTimeTags.getTeamSessionAckV2Tag());
            }
        }

        long robotListTag = syncTimeTags.getRobotListTag();
        packet.put(SyncKeys.SyncKey.ROBOT_LIST.value(), robotListTag);
        // 广播消息
        long broadcastMsgTag = syncTimeTags.getBroadcastMsgTag();
        packet.put(SyncKeys.SyncKey.BROADCAST_MSG.value(), broadcastMsgTag);
        long signallingMsgTag = syncTimeTags.getSignallingMsgTag();
        packet.put(SyncKeys.SyncKey.SIGNALLING_MSG.value(), signallingMsgTag);

        // 超大群会话已读
        if (NimConfig.getSdkOptions().sessionReadAck) {
            long superTeamSessionAckTag = syncTimeTags.getSuperTeamSessionAckListTag();
            NimLog.debug(V2TAG, "syncV2OtherData super team session ack list, syncTimeTag=" + superTeamSessionAckTag);
            packet.put(SyncKeys.SyncKey.SUPERTEAM_SESSION_ACK_LIST.value(), superTeamSessionAckTag);
            if (AbTestHelper.isSessionAckV2Enabled()) {
                long superTeamSessionAckTagV2 = syncTimeTags.getSuperTeamSessionAckV2Tag();
                NimLog.warn("sync super team session ack list, superTeamSessionAckTimeV2=" + superTeamSessionAckTagV2);
                packet.put(SyncKeys.SyncKey.SUPER_TEAM_SESSION_ACK_V2.value(), superTeamSessionAckTagV2);
            }

        }
        long msgDeleteSelfTag = syncTimeTags.getMsgDeleteSelfTag();
        packet.put(SyncKeys.SyncKey.MSG_DELETE_SELF.value(), msgDeleteSelfTag);
        //置顶
        if (NimConfig.getSdkOptions().notifyStickTopSession) {
            long stickTopSessionAckTag = syncTimeTags.getStickTopSessionTag();
            packet.put(SyncKeys.SyncKey.STICK_TOP_SESSION.value(), stickTopSessionAckTag);
        }

        long sessionHistoryMsgsDeleteTag = syncTimeTags.getSessionHistoryMsgsDeleteTag();
        packet.put(SyncKeys.SyncKey.SESSION_HISTORY_MSGS_DELETE.value(), sessionHistoryMsgsDeleteTag);

        long superRoamingMsgTag = syncTimeTags.getSuperRoamingMsgTag();
        packet.put(SyncKeys.SyncKey.SUPER_ROAMING_MSG.value(), superRoamingMsgTag);

        long roamSuperTeamDeleteMsgTag = syncTimeTags.getRoamSuperTeamDeleteMsgTag();
        packet.put(SyncKeys.SyncKey.ROAM_SUPERTEAM_DELETE_MSG.value(), roamSuperTeamDeleteMsgTag);

        long p2pTeamModifyMessageTag = syncTimeTags.getP2pTeamModifyMsgTag();
        packet.put(SyncKeys.SyncKey.P2P_TEAM_MODIFY_MMESSAGE.value(), p2pTeamModifyMessageTag);

        long superTeamModifyMessageTag = syncTimeTags.getSuperTeamModifyMsgTag();
        packet.put(SyncKeys.SyncKey.SUPERTEAM_MODIFY_MMESSAGE.value(), superTeamModifyMessageTag);

        // P2P_MSG_READED_V2 reuses the tag read for MSG_READ, so both keys carry the same
        // timestamp.
        if (AbTestHelper.isSessionAckV2Enabled()) {
            packet.put(SyncKeys.SyncKey.P2P_MSG_READED_V2.value(), p2pMsgReadedTag);
        }

        NimLog.debug(V2TAG, "syncV2OtherData before send request,cost time = " + (System.currentTimeMillis() - time));
        NimLog.info(V2TAG, "syncV2OtherData request sync time tags : " + syncTimeTags);
        // Local conversation sync is reported as started here. Its finished or failed notification
        // is emitted in processV2SyncResponse.
        LocalConversationNotificationCenter.notifySyncStarted();
        SyncTagsRequest request = new SyncTagsRequest();
        request.setPacket(packet);
        // The sync result is reported before processing, for success and failure alike.
        RequestExecutor.getInstance().send(false, new ResponseCallback(request) {
            @Override
            public void onResponse(AIResponse response) {
                super.onResponse(response);
                ReportHelper.reportSyncResult(response.isSuccess(), response.getCode());
                NimLog.info(V2TAG, "syncV2OtherData end,response is : " + response.isSuccess());
                processV2SyncResponse(response);
            }
        });
        NimLog.info(V2TAG, "syncV2OtherData send login v2 sync data request");
    }

    /**
     * Finishes the main sync. The mix push plugin, if present, is prepared first, even for
     * responses that return early. A sync time of 0 is logged and returns at once. In that case
     * the login-syncing flag, the local conversation notification, onSyncFinished, the main
     * COMPLETED state and the member syncs are all skipped.
     */
    private static void processV2SyncResponse(AIResponse response) {
        NimLog.info(V2TAG, "processV2SyncResponse start");
        IMixPushInteract mixPushInteract = PluginManager.getInstance().getPlugin(IMixPushInteract.class);
        if (mixPushInteract != null) {
            mixPushInteract.prepareSync();
        }
        long syncTime = ((UpdateConversationGroupNotify) response).getSyncTime();

        if (syncTime == 0) {
            NimLog.info(V2TAG, "this is fake sync response in ui process");
            return;
        }

        // The login-syncing flag is cleared whether the response succeeded or failed.
        NimConfig.setLoginSyncing(false);
        if (response.isSuccess()) {
            // Only on success is the stored sync time advanced and are all conversation caches
            // cleared. A failure keeps the old tags for the next run.
            MsgTimeUpdater.updateSyncTime(syncTime);

            LocalConversationNotificationCenter.notifySyncFinished();
            SessionSyncCache.getInstance().setSyncTime(syncTime);
            ConversationCache.getInstance().clearAllCache();
            ConversationCache.getInstance().clearTeamCache();
            ConversationCache.getInstance().clearSuperTeamCache();
            ConversationCache.getInstance().clearMemberCache();
        } else {
            LocalConversationNotificationCenter.notifySyncFailed(new V2NIMErrorImpl(response.getCode()));
        }
        NimLog.info(V2TAG, "SDK login sync data completed");
        NimConfig.onSyncFinished();
        // The main sync is reported COMPLETED with a null error even when the response failed.
        // That failure reaches listeners only through the local conversation failure notification.
        ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_MAIN, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);

        V2NIMDataSyncLevel syncLevel = SyncLevelProvider.getInstance().getSyncLevel();
        NimLog.info(V2TAG, "syncV2OtherData syncLevel = " + syncLevel);
        // 全量数据同步
        if (syncLevel == null || syncLevel == V2NIMDataSyncLevel.V2NIM_DATA_SYNC_TYPE_LEVEL_FULL) {
            syncV2TeamMembers(null);
            syncV2SuperTeamMembers(null);
        }
    }

    /**
     * Queues the teams whose members need syncing. Each team's stored time is compared with the
     * team's update time. A stored time of 0 means no members were synced: the local members are
     * cleared and the team is queued with 0. A newer update time queues the team with its stored
     * time. For example, stored 1000 and update 1500 queues (id, 1000), while update 900 skips the
     * team.
     */
    private static void syncV2TeamMembers(List<V2NIMConversation> conversations) {
        NimLog.info(V2TAG, "syncV2TeamMembers start");
        if (!NimConfig.isTeamMemberSyncEnabled()) {
            NimLog.info(V2TAG, "syncV2TeamMembers disable");
            return;
        }
        ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);

        // 获取团队信息
        List<Team> teamList = TeamDBHelper.queryAllTeams();

        // 读取本地信息
        Map<String, Long> localTimetags = new HashMap<>();
        List<String> emptyTimeTagList = new ArrayList<>();
        for (Team team : teamList) {
            long localTimetag = MsgTimeUpdater.getTeamTime(team.getId());
            if (localTimetag == 0) {
                emptyTimeTagList.add(team.getId());
            }
            if (localTimetag == 0 || ((TeamEntity) team).getUpdateTime() > localTimetag) {
                localTimetags.put(team.getId(), localTimetag);
            }
        }
        // Clears the members of never-synced teams before any request is sent, so stale rows
        // cannot remain beside the fresh data.
        if (!emptyTimeTagList.isEmpty()) {
            TeamDBHelper.clearTeamMembers(false, emptyTimeTagList);
        }
        // 清除可能的脏数据
        NimLog.info(V2TAG, "syncV2TeamMembers clear team member dirty data, size =" + emptyTimeTagList.size() + " , data = " + emptyTimeTagList);
        // With nothing queued, the team member sync is reported COMPLETED at once and no request
        // is sent.
        if (localTimetags.isEmpty()) {
            //没有可同步的信息
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            NimLog.info(V2TAG, "syncV2TeamMembers no need to sync team member info ");
            return;
        }
        // 按照2000个群一个请求，按序发送
        List<List<Pair<String, Long>>> requestTagListAll = buildTeamBatches(localTimetags, conversations);
        if (CollectionUtils.isNotEmpty(requestTagListAll)) {
            sendSyncTeamRequestOneByOne(requestTagListAll, 0);
            NimLog.info(V2TAG, "syncV2TeamMembers, request amount = " + requestTagListAll.size() + " , data = " + requestTagListAll);
        } else {
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            NimLog.info(V2TAG, "syncV2TeamMembers, no need to sync super team member info ");
        }
    }

    /**
     * Orders and splits the queued teams. Conversations of SUPER_TEAM type whose target id is in
     * the map come first, in conversation order. They are removed from the caller's map, which
     * this mutates, so they are not added twice. The rest follow in HashMap iteration order. The
     * list is then cut into chunks of at most 2000; for example, 4500 entries give 2000, 2000 and
     * 500.
     */
    private static List<List<Pair<String, Long>>> buildTeamBatches(Map<String, Long> localTimetags, List<V2NIMConversation> conversations) {
        List<List<Pair<String, Long>>> requestTagListAll = new ArrayList<>();
        List<Pair<String, Long>> teamTagList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conversations)) {
            for (V2NIMConversation conversation : conversations) {
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                    if (localTimetags.containsKey(targetId)) {
                        teamTagList.add(new Pair<>(targetId, localTimetags.remove(targetId)));
                    }
                }
            }
        }
        if (localTimetags.size() > 0) {
            for (Map.Entry<String, Long> entry : localTimetags.entrySet()) {
                teamTagList.add(new Pair<>(entry.getKey(), entry.getValue()));
            }
        }
        int start = 0;
        int totalSize = teamTagList.size();

        while (start < totalSize) {
            // end holds the chunk length, not an index, so start + end is the exclusive end. Each
            // chunk is a subList view of teamTagList, which must therefore not be structurally
            // modified afterwards.
            int end = Math.min(totalSize - start, 2000);
            List<Pair<String, Long>> currentTagList = teamTagList.subList(start, start + end);
            start += end;
            requestTagListAll.add(currentTagList);
        }
        return requestTagListAll;
    }

    /**
     * Sends one batch and, on success, recurses with index + 1 from the callback, so only one
     * request is in flight. Passing the last index reports COMPLETED. A failure reports COMPLETED
     * with the error code and the remaining batches are not sent. An empty list returns without
     * any state notification; callers pass only non-empty lists.
     */
    private static void sendSyncTeamRequestOneByOne(List<List<Pair<String, Long>>> requestTagListAll, int index) {
        if (CollectionUtils.isEmpty(requestTagListAll)) {
            NimLog.info(V2TAG, "sendSyncTeamRequestOneByOne, teamTagList is empty");
            return;
        }
        if (index >= requestTagListAll.size()) {
            NimLog.info(V2TAG, "sendSyncTeamRequestOneByOne, index =" + index + ", all request completed");
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            return;
        }
        List<Pair<String, Long>> currentTagList = requestTagListAll.get(index);
        NimLog.info(V2TAG, "sendSyncTeamRequestOneByOne, index =" + index + ", currentTagList.size = " + currentTagList.size());
        ConversationTimestampUpdateRequest request = new ConversationTimestampUpdateRequest(currentTagList);
        ResponseCallback callback = new ResponseCallback(request) {
            @Override
            public void onResponse(AIResponse response) {
                NimLog.info(V2TAG, "sendSyncTeamRequestOneByOne, index =" + index + ", code=" + response.getCode());
                if (response.isSuccess()) {
                    sendSyncTeamRequestOneByOne(requestTagListAll, index + 1);
                } else {
                    ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, new V2NIMErrorImpl(response.getCode()));
                }
            }
        };
        RequestExecutor.getInstance().send(false, callback);
    }

    /**
     * Same filtering as syncV2TeamMembers, with super team times and tables. Queued teams are
     * split by member limit: a limit above 2000 goes to the premium map and any other to the
     * regular map, so the two can be mixed per batch.
     */
    private static void syncV2SuperTeamMembers(List<V2NIMConversation> conversations) {
        NimLog.info(V2TAG, "syncV2SuperTeamMembers start");
        if (!NimConfig.isSuperTeamMemberSyncEnabled()) {
            NimLog.info(V2TAG, "syncV2SuperTeamMembers disable");
            return;
        }
        ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_SYNCING, null);

        // 获取超大群信息
        List<SuperTeam> teamList = SuperTeamDBHelper.queryAllSuperTeams();

        // 读取本地信息
        Map<String, Long> localTimetagPremium = new HashMap<>();
        Map<String, Long> localTimetag = new HashMap<>();

        List<String> emptyTimeTagList = new ArrayList<>();

        for (SuperTeam team : teamList) {
            long time = MsgTimeUpdater.getSuperTeamTime(team.getId());
            if (time == 0) {
                emptyTimeTagList.add(team.getId());
            }
            if (time == 0 || ((SuperTeamEntity) team).getUpdateTime() > time) {
                if (team.getMemberLimit() > 2000) {
                    localTimetagPremium.put(team.getId(), time);
                } else {
                    localTimetag.put(team.getId(), time);
                }
            }
        }
        // Never-synced super teams get their local members cleared before the requests, as with
        // normal teams.
        if (!emptyTimeTagList.isEmpty()) {
            SuperTeamDBHelper.clearTeamMembers(false, emptyTimeTagList);
        }

        // COMPLETED is reported at once only when both maps are empty.
        if (localTimetagPremium.isEmpty() && localTimetag.isEmpty()) {
            //没有可同步的信息
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            NimLog.info(V2TAG, "syncV2SuperTeamMembers, no need to sync team member info ");
            return;
        }
        // 按照10:500的比例进行分组
        List<List<Pair<String, Long>>> requestTagListAll = buildSuperTeamBatches(localTimetagPremium, localTimetag, conversations);
        if (CollectionUtils.isNotEmpty(requestTagListAll)) {
            sendSyncSuperTeamRequestOneByOne(requestTagListAll, 0);
            NimLog.info(V2TAG, "syncV2SuperTeamMembers, request amount = " + requestTagListAll.size() + " , data = " + requestTagListAll);
        } else {
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            NimLog.info(V2TAG, "syncV2SuperTeamMembers, no need to sync super team member info ");
        }
    }

    /**
     * Same one-at-a-time chain as sendSyncTeamRequestOneByOne, but it builds
     * ConversationTimestampSyncRequest batches and reports the super team member sync type.
     */
    private static void sendSyncSuperTeamRequestOneByOne(List<List<Pair<String, Long>>> requestTagListAll, int index) {
        if (CollectionUtils.isEmpty(requestTagListAll)) {
            NimLog.info(V2TAG, "sendSyncSuperTeamRequestOneByOne, teamTagList is empty");
            return;
        }
        if (index >= requestTagListAll.size()) {
            NimLog.info(V2TAG, "sendSyncSuperTeamRequestOneByOne, index =" + index + ", all request completed");
            ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, null);
            return;
        }
        List<Pair<String, Long>> currentTagList = requestTagListAll.get(index);
        NimLog.info(V2TAG, "sendSyncSuperTeamRequestOneByOne, index =" + index + ", currentTagList.size = " + currentTagList.size());
        ConversationTimestampSyncRequest request = new ConversationTimestampSyncRequest(currentTagList);
        ResponseCallback callback = new ResponseCallback(request) {
            @Override
            public void onResponse(AIResponse response) {
                NimLog.info(V2TAG, "sendSyncSuperTeamRequestOneByOne, index =" + index + ", code=" + response.getCode());
                if (response.isSuccess()) {
                    sendSyncSuperTeamRequestOneByOne(requestTagListAll, index + 1);
                } else {
                    ListenerRegistry.notifyDataSyncState(V2NIMDataSyncType.V2NIM_DATA_SYNC_SUPER_TEAM_MEMBER, V2NIMDataSyncState.V2NIM_DATA_SYNC_STATE_COMPLETED, new V2NIMErrorImpl(response.getCode()));
                }
            }
        };
        RequestExecutor.getInstance().send(false, callback);
    }

    /**
     * Builds mixed batches. Super-team conversations found in either map move to the front of
     * their list, and the premium map is checked first. Each batch takes up to 10 premium entries,
     * then fills up to 500 in total from the regular list. For example, 25 premium and 1200
     * regular give 10+490, 10+490 and 5+220.
     */
    private static List<List<Pair<String, Long>>> buildSuperTeamBatches(Map<String, Long> localTimetagPremium, Map<String, Long> localTimetag, List<V2NIMConversation> conversations) {
        List<List<Pair<String, Long>>> requestTagListAll = new ArrayList<>();
        List<Pair<String, Long>> teamTagListPremium = new ArrayList<>();
        List<Pair<String, Long>> teamTagList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conversations)) {
            for (V2NIMConversation conversation : conversations) {
                if (conversation.getType() == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM) {
                    String targetId = V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
                    if (localTimetagPremium.containsKey(targetId)) {
                        teamTagListPremium.add(new Pair<>(targetId, localTimetagPremium.remove(targetId)));
                    } else if (localTimetag.containsKey(targetId)) {
                        teamTagList.add(new Pair<>(targetId, localTimetag.remove(targetId)));
                    }
                }
            }
        }
        if (localTimetagPremium.size() > 0) {
            for (Map.Entry<String, Long> e : localTimetagPremium.entrySet()) {
                teamTagListPremium.add(new Pair<>(e.getKey(), e.getValue()));
            }
        }
        if (localTimetag.size() > 0) {
            for (Map.Entry<String, Long> e : localTimetag.entrySet()) {
                teamTagList.add(new Pair<>(e.getKey(), e.getValue()));
            }
        }
        int start = 0;
        int buttomStart = 0;
        int totalSize = teamTagListPremium.size();
        int buttomSize = teamTagList.size();
        while (start < totalSize || buttomStart < buttomSize) {
            List<Pair<String, Long>> currentTagList = new ArrayList<>();
            // end is computed before the check, so once premium entries run out it is 0 and the
            // full 500 slots go to regular entries. For example, 0 premium and 1200 regular give
            // 500, 500 and 200.
            int end = Math.min(totalSize - start, 10);
            if (start < totalSize) {
                currentTagList.addAll(teamTagListPremium.subList(start, start + end));
                start += end;
            }
            // The regular share is what is left of 500 after this batch's premium entries, so no
            // batch exceeds 500 entries.
            int butEnd = Math.min(buttomSize - buttomStart, 500 - end);
            if (buttomStart < buttomSize) {
                currentTagList.addAll(teamTagList.subList(buttomStart, buttomStart + butEnd));
                buttomStart += butEnd;
            }
            requestTagListAll.add(currentTagList);
        }
        return requestTagListAll;
    }
}
