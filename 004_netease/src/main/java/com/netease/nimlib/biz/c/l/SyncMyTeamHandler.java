/*
 * Applies a sync of my teams by reading the entries twice. The first pass collects all ids, plus
 * the ids flagged invalid or expired, so stored member bits and stored team copies come from two
 * batch queries. The second pass acts on each entry. Valid entries are rebuilt with their stored
 * member bits and saved together through the team cache, followed by conversation data completion
 * and, with V2 enabled, a batch mute update. Invalid or expired entries are saved directly with
 * members cleared when not stored yet, or trigger an invalidate or evict notice when the stored
 * state differs. The sync time tag is saved last.
 */
package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.team.response.SyncTInfoResponse;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamCacheManager;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步我的群组信息
 */
public class SyncMyTeamHandler extends ResponseHandler
{
    @Override
    public void handle(Response response)
    {
        // A failed response returns before anything is written, so the stored team time tag is
        // left unchanged.
        if (!response.isSuccess())
        {
            return;
        }
        SyncTInfoResponse myTeamsResponse = (SyncTInfoResponse) response;

        ArrayList<TeamImpl> updatedTeams = new ArrayList<>();
        List<String> allIds = new ArrayList<>();
        List<String> invalidIds = new ArrayList<>();

        for (SparseValueMap bodyItem : myTeamsResponse.getTinfos())
        {
            String teamId = bodyItem.getString(1);
            allIds.add(teamId);
            // 无效或过期的群需要查本地状态
            if (bodyItem.getInt(8) == 0 || bodyItem.getInt(13) == 0)
            {
                invalidIds.add(teamId);
            }
        }
        // 批量获取本地群成员位掩码
        Map<String, Long> memberBitsBatch = TeamDBHelper.getMemberBitsBatch(TeamDBHelper.database(), allIds, "tuser");
        // 批量在本地查找无效群
        Map<String, TeamImpl> dbInvalidTeams = TeamDBHelper.queryTeamMapById(invalidIds);

        // Walks the same list again and reads only the batch maps built above, with no per-entry
        // queries.
        for (SparseValueMap bodyItem : myTeamsResponse.getTinfos())
        {
            String teamId = bodyItem.getString(1);
            boolean isInvalid = bodyItem.getInt(8) == 0;
            boolean isExpired = bodyItem.getInt(13) == 0;
            if (!isInvalid && !isExpired)
            {
                // 正常的群信息
                TeamImpl team = TeamImpl.fromProperty(bodyItem);
                // 恢复群成员位掩码
                Long memberBits = memberBitsBatch.get(team.getId());
                // A team with no stored bits gets 0L instead of null.
                TeamImpl.setMemberBits(team, memberBits != null ? memberBits : 0L);
                updatedTeams.add(team);
            }
            else
            {
                // 查一下本地是不是已经是无效群的状态
                TeamImpl dbTeam = dbInvalidTeams.get(teamId);
                if (dbTeam == null)
                {
                    // 本地找不到
                    TeamImpl invalidTeam = TeamImpl.fromProperty(bodyItem);
                    // 恢复群成员位掩码
                    Long memberBits = memberBitsBatch.get(teamId);
                    TeamImpl.setMemberBits(invalidTeam, memberBits != null ? memberBits : 0L);
                    // Written through TeamDBHelperV2 directly, not through the cache save used for
                    // valid teams, and no notice is raised for it.
                    TeamDBHelperV2.saveTeam(invalidTeam);
                    TeamDBHelperV2.clearTeamMembers(teamId);
                }
                else
                {
                    // A notification fires only when the stored state differs, so repeated syncs
                    // stay quiet. When both flags are 0 and the stored valid flag is non-zero, only the
                    // invalid notification fires; otherwise expiry is checked.
                    if (isInvalid && dbTeam.getValidFlag() != 0)
                    {
                        // 不是无效群时才走通知
                        V2TeamHelper.invalidateTeam(dbTeam, false);
                    }
                    else if (isExpired && dbTeam.getMemberFlag() != 0)
                    {
                        // 不是过期群时才走通知
                        V2TeamHelper.evictTeam(dbTeam, false);
                    }
                }
            }
        }
        // The save, conversation and mute steps run only when at least one entry was valid.
        if (updatedTeams.size() > 0)
        {
            // 批量入库
            TeamCacheManager.saveTeams(updatedTeams);

            V2ConversationDBHelper.getInstance().completeDataByTeams(updatedTeams, true);

            // 批量更新会话免打扰状态
            if (NimConfig.isV2Enabled()) {
                Map<String, Boolean> conversationMuteMap = new HashMap<>();
                for (TeamImpl team : updatedTeams) {
                    TeamMessageNotifyTypeEnum messageNotifyType = team.getMessageNotifyType();
                    // Example: three teams with notify types null, All and any other type map to
                    // false, false and true.
                    boolean isMute = messageNotifyType != null && messageNotifyType != TeamMessageNotifyTypeEnum.All;
                    conversationMuteMap.put(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
                }
                V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(conversationMuteMap);
            }

            NimLog.info("save team info and size is " + updatedTeams.size());
        }
        // Reached whenever the response succeeded, even when every entry was invalid or expired.
        SyncTimestampStore.saveTeamTimeTag(myTeamsResponse.getTimetag());
    }

}
