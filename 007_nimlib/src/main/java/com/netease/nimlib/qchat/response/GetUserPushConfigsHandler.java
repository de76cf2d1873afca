package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetUserPushConfigsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetUserPushConfigsResult;

public class GetUserPushConfigsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetUserPushConfigsResponse response = (GetUserPushConfigsResponse) packet;
		notifyResult(packet, new QChatGetUserPushConfigsResult(response.getUserPushConfigs()));
	}
}
