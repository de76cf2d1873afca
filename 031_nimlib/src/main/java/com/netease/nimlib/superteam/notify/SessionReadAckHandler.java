/*
 * Handles the server's reply to a batch read-ack request for super-team sessions. When the result
 * is usable and read acks are enabled in the SDK options, each returned record is stored as the
 * local ack time, and also as the server ack time when that AB-test switch is on. The caller
 * receives the records as SessionAckInfoImpl objects.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SessionAckInfoImpl;
import com.netease.nimlib.session.SessionAckManager;
import com.netease.nimlib.superteam.response.AckSuperTeamBatchResponse;
import com.netease.nimlib.util.ListUtils;

public class SessionReadAckHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		// Code 700 is let through as well as success, so the ack list is still processed for it.
		if (!response.isSuccess() && (response.getResCode() != 700)) {
			return;
		}
		if (!SdkContext.getOptions().sessionReadAck) {
			// 未开启已读回执
			return;
		}
		if (response instanceof AckSuperTeamBatchResponse) {
			AckSuperTeamBatchResponse res = (AckSuperTeamBatchResponse) response;
			sendSessionAck(res);
		}
	}

	/**
	 * Ack times are stored only inside the mapping lambda, so when there is no pending request or
	 * no callback nothing is saved locally either.
	 */
	private void sendSessionAck(final AckSuperTeamBatchResponse response) {
		final Request request = getRequest(response);
		if (request == null) {
			return;
		}

		if (request.getCallback() == null) {
			return;
		}

		// 每条回执记录：2 为会话ID，3 为已读时间
		notifyResultWithCode(response, ListUtils.map(response.getAckList(), item -> {
			// The list is always delivered with code 200, even when the response itself carried
			// 700.
			Property p = (Property) item;
			String sessionId = p.getString(2);
			long time = p.getLong(3);
			SessionAckManager.saveAckTime(sessionId, SessionTypeEnum.SUPER_TEAM, time);
			if (ABTestConfig.isServerAckTimeEnabled()) {
				SessionAckManager.saveServerAckTime(sessionId, SessionTypeEnum.SUPER_TEAM, time, response.getServerTime());
			}
			return new SessionAckInfoImpl(SessionTypeEnum.SUPER_TEAM, sessionId, time);
		}), 200);
	}
}
