package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersResult;

public class GetServersHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServersResponse response = (GetServersResponse) packet;
		notifyResult(packet, new QChatGetServersResult(response.getServers()));
	}
}
