package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.protocol.response.GetChannelsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsResult;

public class GetChannelsHandler extends BaseResponseHandler {

	@Override
	public void handle(Packet packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetChannelsResponse response = (GetChannelsResponse) packet;
		notifyResult(packet, new QChatGetChannelsResult(response.getChannels()));
	}
}
