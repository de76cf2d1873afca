package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

public class GetMessageHistoryHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetMessageHistoryResponse response = (QChatGetMessageHistoryResponse) packet;
		notifyResult(packet, new QChatGetMessageHistoryResult(response.getMessages()));
	}
}
