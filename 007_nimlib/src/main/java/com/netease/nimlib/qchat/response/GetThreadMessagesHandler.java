package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.protocol.response.GetThreadMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetThreadMessagesResult;

public class GetThreadMessagesHandler extends BaseResponseHandler {

	@Override
	public void handle(Packet packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetThreadMessagesResponse response = (GetThreadMessagesResponse) packet;
		notifyResult(packet, new QChatGetThreadMessagesResult(response.getThreadMessage(), response.getThreadInfo(), response.getReplyMessages()));
	}
}
