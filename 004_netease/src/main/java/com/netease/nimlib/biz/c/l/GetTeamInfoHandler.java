/*
 * Handles a team-info response. On success it rebuilds the team from the response, checks it
 * against the stored copy and saves it to the team cache. When V2 is enabled it also fills the
 * local and database conversation data from the team and syncs the conversation mute state. The
 * originating request then decides the reply: V2 requests get a V2 team object, and other requests
 * get the legacy team. A failed response goes to the shared failure path with no result.
 */
package com.netease.nimlib.biz.c.l;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.request.team.GetTeamInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.team.GetTeamInfoResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamCacheManager;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamImpl;
import com.netease.nimlib.v2.team.model.V2TeamImpl;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.event.TeamMemberNotifier;

public class GetTeamInfoHandler extends ResponseHandler
{
    @Override
    public void handle(Response response)
    {
        // Responses of any other type are ignored, so no reply or failure is sent for them.
        if (response instanceof GetTeamInfoResponse)
        {
            handleGetTeamInfo((GetTeamInfoResponse) response);
        }
    }

    private void handleGetTeamInfo(GetTeamInfoResponse response)
    {
        // 处理成功消息
        if (response.isSuccess())
        {
            TeamImpl team = TeamImpl.fromProperty(response.getTeamInfo());
            // The stored copy is read before the save below, so its name, my-team state and member
            // time tag reflect the state before this response.
            TeamImpl oldTeam = TeamDBHelper.queryTeam(team.getId());

            // 本地已是我的群时，预先设置 teamMemberStatus
            if (oldTeam != null && oldTeam.isMyTeam())
            {
                // Carries the locally known my-team state into the new object before that object
                // replaces the stored one in the save below.
                team.setMemberFlag(1);
            }

            TeamCacheManager.saveTeam(team);
            if (NimConfig.isV2Enabled())
            {
                // The pre-save name is passed, or null when the team was not stored before.
                V2LocalConversationCacheHelper.getInstance().completeDataByTeam(oldTeam == null ? null : oldTeam.getName(), team, true);
                V2ConversationDBHelper.getInstance().completeDataByTeam(team, true);
                // 同步会话免打扰状态
                TeamMessageNotifyTypeEnum messageNotifyType = team.getMessageNotifyType();
                // Example: a null notify type or All leaves the conversation unmuted, and any
                // other type mutes it.
                boolean isMute = messageNotifyType != null && messageNotifyType != TeamMessageNotifyTypeEnum.All;
                V2LocalConversationCacheHelper.getInstance().updateMuteStatus(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM), isMute);
            }

            // If no request is found, the team is still cached and conversations updated, but no
            // caller is answered.
            BaseRequest request = getRequest(response);
            if (request != null)
            {
                if (request.isV2())
                {
                    V2TeamImpl v2Team = V2TeamImpl.fromTeam(team);
                    // Requests of another class count as not refreshing, so they never trigger the
                    // members-changed notice.
                    boolean isRefresh = request instanceof GetTeamInfoRequest && ((GetTeamInfoRequest) request).isRefresh();
                    // Only for a refresh from the cloud, when the team is new locally or its member
                    // time tag moved.
                    if (isRefresh && (oldTeam == null || oldTeam.getMemberTimeTag() != team.getMemberTimeTag()))
                    {
                        TeamMemberNotifier.notifyMembersChanged(v2Team);
                    }
                    replyResult(response, v2Team);
                }
                else
                {
                    notifyResult(response, team);
                }
            }
        }
        else
        {
            handleFailure(response, null);
        }
    }
}
