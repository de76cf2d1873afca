package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetLastMessageOfChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetLastMessageOfChannelsResult;

public class GetLastMessageOfChannelsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetLastMessageOfChannelsResponse response = (QChatGetLastMessageOfChannelsResponse) packet;
		notifyResult(packet, new QChatGetLastMessageOfChannelsResult(response.getMessages()));
	}
}
