package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsByPageResult;

public class GetChannelsByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetChannelsByPageResponse response = (QChatGetChannelsByPageResponse) packet;
		notifyResult(packet, new QChatGetChannelsByPageResult(response.hasMore(), response.getNextTimeTag(), response.getChannels()));
	}
}
