package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.biz.c.i_2;
import com.netease.nimlib.biz.e.a_2;
import com.netease.nimlib.c_2;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;

public class h extends i_2
{
    @Override
    public void a(a_2 aVar)
    {
        // Responses of any other type are ignored and get no callback.
        if (aVar instanceof com.netease.nimlib.biz.e.m.l)
        {
            a((com.netease.nimlib.biz.e.m.l) aVar);
        }
    }

    private void a(com.netease.nimlib.biz.e.m.l lVar)
    {
        // 处理成功消息
        if (lVar.o())
        {
            com.netease.nimlib.team.d team = com.netease.nimlib.team.d.b(lVar.a());
            // Read before the new team is handled below, so it still holds the earlier local
            // record that the operator check compares against.
            com.netease.nimlib.team.d oldTeam = TeamDBHelper.queryTeam(team.getId());

            // 本地已是我的群时，预先设置 teamMemberStatus
            if (oldTeam != null && oldTeam.isMyTeam())
            {
                // A team that is already mine locally keeps member status 1, whatever the response
                // produced.
                team.f(1);
            }

            com.netease.nimlib.team.c.a(team);
            if (c_2.r())
            {
                com.netease.nimlib.v2.conversation.cache.b.a().a(team, true);
                V2ConversationDBHelper.getInstance().completeDataByTeam(team, true);
                // 同步会话免打扰状态
                TeamMessageNotifyTypeEnum messageNotifyType = team.getMessageNotifyType();
                // A null notify type counts as unmuted; any type other than All mutes the
                // conversation.
                boolean isMute = messageNotifyType != null && messageNotifyType != TeamMessageNotifyTypeEnum.All;
                com.netease.nimlib.v2.conversation.cache.b.a().a(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
            }

            // With no matching request, nothing is called back.
            com.netease.nimlib.biz.d.a_2 request = b(lVar);
            if (request != null)
            {
                if (request.m())
                {
                    com.netease.nimlib.v2.u.a.b v2Team = com.netease.nimlib.v2.u.a.b.a(team);
                    boolean isNeedAddOperator = request instanceof com.netease.nimlib.biz.d.m.m && ((com.netease.nimlib.biz.d.m.m) request).d();
                    // Only when the request asks for it and the team is either new locally or its
                    // c() value changed.
                    if (isNeedAddOperator && (oldTeam == null || oldTeam.c() != team.c()))
                    {
                        com.netease.nimlib.v2.n.i.d(v2Team);
                    }
                    a(lVar, v2Team);
                }
                else
                {
                    a(lVar, team);
                }
            }
        }
        else
        {
            a(lVar, null);
        }
    }
}
