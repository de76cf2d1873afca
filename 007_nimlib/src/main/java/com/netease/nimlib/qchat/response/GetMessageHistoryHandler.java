package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.protocol.response.GetMessageHistoryResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

public class GetMessageHistoryHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetMessageHistoryResponse response = (GetMessageHistoryResponse) packet;
		notifyResult(packet, new QChatGetMessageHistoryResult(response.getMessages()));
	}
}
