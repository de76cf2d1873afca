package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelsInCategoryByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelsInCategoryByPageResult;

public class GetChannelsInCategoryByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetChannelsInCategoryByPageResponse response = (QChatGetChannelsInCategoryByPageResponse) packet;
		notifyResult(packet, new QChatGetChannelsInCategoryByPageResult(response.hasMore(), response.getNextTimeTag(), response.getChannels()));
	}
}
