package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServersByPageResult;

public class GetServersByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServersByPageResponse response = (GetServersByPageResponse) packet;
		notifyResult(packet, new QChatGetServersByPageResult(response.hasMore(), response.getNextTimeTag(), response.getServers()));
	}
}
