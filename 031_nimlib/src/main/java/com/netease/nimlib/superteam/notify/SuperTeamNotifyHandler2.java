/*
 * On a successful reply, applies the settings from the original team-setting request to the
 * super-team cache, then always completes the callback.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.superteam.SuperTeamCacheManager;

public class SuperTeamNotifyHandler2 extends com.netease.nimlib.biz.handler.ResponseHandler{
	@Override
	public void handle(com.netease.nimlib.biz.response.Response response) {
		if (response.isSuccess()) {
			com.netease.nimlib.biz.request.team.TeamSettingRequest notifyMsg = (com.netease.nimlib.biz.request.team.TeamSettingRequest) getRequest(response);
			// If no request is found, the cache is left untouched but the callback still runs.
			if (notifyMsg != null) {
				SuperTeamCacheManager.updateTeam(notifyMsg.getSetting(), notifyMsg.getTid(), com.netease.nimlib.superteam.constant.TeamKind.SUPER_TEAM);
			}
		}
		callback(response, null);
	}
}
