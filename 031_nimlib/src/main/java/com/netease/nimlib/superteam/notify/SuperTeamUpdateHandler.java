/*
 * Applies a fetched super-team profile. It is parsed, merged into the cache, mirrored into the V2
 * conversation data when V2 is enabled, and returned as a V2SuperTeam for V2 requests or as the
 * SuperTeam otherwise. Failures are notified with null, and a success with no pending request
 * updates state but notifies no one.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.request.team.GetTeamInfoRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.superteam.SuperTeamHelper;
import com.netease.nimlib.superteam.SuperTeamImpl;
import com.netease.nimlib.superteam.response.AckResponse;
import com.netease.nimlib.v2.conversation.cache.V2ConversationDBHelper;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;
import com.netease.nimlib.v2.event.TeamMemberNotifier;
import com.netease.nimlib.v2.team.model.V2TeamImpl;

public class SuperTeamUpdateHandler extends ResponseHandler {

	@Override
	public void handle(Response response) {

		if (response.isSuccess()) {
			SuperTeamImpl team = SuperTeamImpl.fromProperty(((AckResponse) response).getTeamPacket());

			// The stored record is read before the cache update, so its membership and member time
			// tag are the old values when compared below.
			SuperTeamImpl curTeam = SuperTeamDBHelper.querySuperTeam(team.getId());
			if ((curTeam != null) && (curTeam.isMyTeam())) {
				// Membership comes from the stored record: the parsed team is marked as joined
				// only if the stored one already was.
				team.setMemberFlag(1);
			}
			SuperTeamHelper.saveTeam(team);
			if (NimConfig.isV2Enabled()) {
				V2ConversationDBHelper.getInstance().completeDataBySuperTeam(team, true);
				V2LocalConversationCacheHelper.getInstance().completeDataBySuperTeam(curTeam == null ? null : curTeam.getName(), team, true);
				// Do-not-disturb is on for any non-null notify type other than All, e.g. Mute
				// gives true and a null type gives false.
				boolean hasDND = (team.getMessageNotifyType() != null) && (team.getMessageNotifyType() != TeamMessageNotifyTypeEnum.All);
				V2LocalConversationCacheHelper.getInstance().updateMuteStatus(V2NIMConversationIdUtil.conversationId(team.getId(), V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM), hasDND);
			}

			BaseRequest request = getRequest(response);
			if (request != null) {
				if (request.isV2()) {
					V2TeamImpl teamSync = V2TeamImpl.fromSuperTeam(team);
					// A refresh-type GetTeamInfoRequest raises a members-changed event only when
					// there was no stored team or its member time tag differs from the new one.
					if ((request instanceof GetTeamInfoRequest) && ((GetTeamInfoRequest) request).isRefresh()
							&& ((curTeam == null) || (curTeam.getMemberTimeTag() != team.getMemberTimeTag()))) {
						TeamMemberNotifier.notifyMembersChanged(teamSync);
					}
					notifyResult(response, teamSync);
				} else {
					notifyResult(response, team);
				}
			}
		} else {
			notifyResult(response, null);
		}
	}
}
