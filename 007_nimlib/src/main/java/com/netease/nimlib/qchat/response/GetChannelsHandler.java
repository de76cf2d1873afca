package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;

public class GetChannelsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetChannelsResponse response = (QChatGetChannelsResponse) packet;
		notifyResult(packet, new QChatGetChannelsResult(response.getChannels()));
	}
}
