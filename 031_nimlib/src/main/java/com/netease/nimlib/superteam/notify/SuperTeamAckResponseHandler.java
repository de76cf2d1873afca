/*
 * Records the ack time of a super-team session after the server answers an AckSuperTeamRequest,
 * taking the team id and time tag from the original request rather than from the response.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.superteam.AckSuperTeamRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SessionAckManager;
import com.netease.nimlib.superteam.response.AckSuperTeamResponse;

public class SuperTeamAckResponseHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		// The local ack time is saved only for a success answer to a request still known.
		AckSuperTeamRequest ackRequest = (AckSuperTeamRequest) getRequest(response);
		if (ackRequest == null || !response.isSuccess()) {
			return;
		}
		SessionAckManager.saveAckTime(ackRequest.getTeamId(), SessionTypeEnum.SUPER_TEAM, ackRequest.getTimeTag());
		NimLog.sessionAck("super team ack response, sessionId=" + ackRequest.getTeamId() + ", timetag=" + ackRequest.getTimeTag());

		if (response instanceof AckSuperTeamResponse) {
			AckSuperTeamResponse res = (AckSuperTeamResponse) response;
			Long serverTime = res.getServerTime();
			// The server ack time is stored only for an AckSuperTeamResponse that carries a server
			// time.
			if (serverTime == null) {
				return;
			}
			SessionAckManager.saveServerAckTime(ackRequest.getTeamId(), SessionTypeEnum.SUPER_TEAM, ackRequest.getTimeTag(), serverTime);
		}
	}
}
