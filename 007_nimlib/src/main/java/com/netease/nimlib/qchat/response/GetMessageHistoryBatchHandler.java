package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMessageHistoryByIdsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageHistoryResult;

public class GetMessageHistoryBatchHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetMessageHistoryByIdsResponse response = (QChatGetMessageHistoryByIdsResponse) packet;
		notifyResult(packet, new QChatGetMessageHistoryResult(response.getMessages()));
	}
}
