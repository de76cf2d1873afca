package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.c.i_2;
import com.netease.nimlib.biz.e.a_2;
import com.netease.nimlib.c_2;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamDBHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步我的群组信息
 */
public class p extends i_2
{
    @Override
    public void a(a_2 aVar)
    {
        if (!aVar.o())
        {
            // On failure nothing is stored and the time tag stays unchanged.
            return;
        }
        com.netease.nimlib.biz.e.m.y myTeamsResponse = (com.netease.nimlib.biz.e.m.y) aVar;

        ArrayList<com.netease.nimlib.team.d> updatedTeams = new ArrayList<>();
        List<String> allIds = new ArrayList<>();
        List<String> invalidIds = new ArrayList<>();

        // This first pass only collects ids, so both database lookups run once for the whole batch
        // rather than once per team.
        for (com.netease.nimlib.push.packet.b.c bodyItem : myTeamsResponse.a())
        {
            String teamId = bodyItem.c(1);
            allIds.add(teamId);
            // 无效或过期的群需要查本地状态
            if (bodyItem.d(8) == 0 || bodyItem.d(13) == 0)
            {
                // A team is looked up locally if either field 8 or field 13 is 0.
                invalidIds.add(teamId);
            }
        }
        // 批量获取本地群成员位掩码
        Map<String, Long> memberBitsBatch = TeamDBHelper.getMemberBitsBatch(allIds);
        // 批量在本地查找无效群
        Map<String, com.netease.nimlib.team.d> dbInvalidTeams = TeamDBHelper.queryTeamMapById(invalidIds);

        for (com.netease.nimlib.push.packet.b.c bodyItem : myTeamsResponse.a())
        {
            String teamId = bodyItem.c(1);
            boolean isInvalid = bodyItem.d(8) == 0;
            boolean isExpired = bodyItem.d(13) == 0;
            if (!isInvalid && !isExpired)
            {
                // 正常的群信息
                com.netease.nimlib.team.d team = com.netease.nimlib.team.d.a(bodyItem);
                // 恢复群成员位掩码
                Long memberBits = memberBitsBatch.get(team.getId());
                // With no local bits, the team starts with a mask of 0.
                com.netease.nimlib.team.d.a(team, memberBits != null ? memberBits : 0L);
                updatedTeams.add(team);
            }
            else
            {
                // 查一下本地是不是已经是无效群的状态
                com.netease.nimlib.team.d dbTeam = dbInvalidTeams.get(teamId);
                // Unknown locally: the team is stored as received and its members are cleared,
                // with no notification.
                if (dbTeam == null)
                {
                    // 本地找不到
                    com.netease.nimlib.team.d invalidTeam = com.netease.nimlib.team.d.a(bodyItem);
                    // 恢复群成员位掩码
                    Long memberBits = memberBitsBatch.get(teamId);
                    com.netease.nimlib.team.d.a(invalidTeam, memberBits != null ? memberBits : 0L);
                    TeamDBHelper.saveTeam(invalidTeam);
                    TeamDBHelper.clearTeamMembers(teamId);
                }
                else
                {
                    // A notification fires only when the stored state differs, so repeated syncs
                    // stay quiet. When both flags are 0 and the stored b() is non-zero, only the
                    // invalid notification fires; otherwise expiry is checked.
                    if (isInvalid && dbTeam.b() != 0)
                    {
                        // 不是无效群时才走通知
                        com.netease.nimlib.v2.u.a_2.e(dbTeam, false);
                    }
                    else if (isExpired && dbTeam.e() != 0)
                    {
                        // 不是过期群时才走通知
                        com.netease.nimlib.v2.u.a_2.d(dbTeam, false);
                    }
                }
            }
        }
        if (updatedTeams.size() > 0)
        {
            // 批量入库
            com.netease.nimlib.team.c.a(updatedTeams);

            com.netease.nimlib.v2.conversation.cache.a.a().b((Collection) updatedTeams);

            // 批量更新会话免打扰状态
            if (c_2.r()) {
                Map<String, Boolean> conversationMuteMap = new HashMap<>();
                for (com.netease.nimlib.team.d team : updatedTeams) {
                    TeamMessageNotifyTypeEnum messageNotifyType = team.getMessageNotifyType();
                    // Same rule as for a single team: a null notify type is unmuted, and anything
                    // but All is muted.
                    boolean isMute = messageNotifyType != null && messageNotifyType != TeamMessageNotifyTypeEnum.All;
                    conversationMuteMap.put(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
                }
                com.netease.nimlib.v2.conversation.cache.b.a().a(conversationMuteMap);
            }

            NimLog.info("save team info and size is " + updatedTeams.size());
        }
        // The time tag is stored even when no team was updated.
        com.netease.nimlib.biz.n.s(myTeamsResponse.b());
    }

}
