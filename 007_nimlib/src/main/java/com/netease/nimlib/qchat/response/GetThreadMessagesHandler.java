package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetThreadMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;

public class GetThreadMessagesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetThreadMessagesResponse response = (GetThreadMessagesResponse) packet;
		notifyResult(packet, new QChatGetThreadMessagesResult(response.getThreadMessage(), response.getThreadInfo(), response.getMessages()));
	}
}
