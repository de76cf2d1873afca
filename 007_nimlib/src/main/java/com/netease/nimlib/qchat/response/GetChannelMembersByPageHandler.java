package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;

public class GetChannelMembersByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetChannelMembersByPageResponse response = (QChatGetChannelMembersByPageResponse) packet;
		notifyResult(packet, new QChatGetChannelMembersByPageResult(response.hasMore(), response.getNextTimeTag(), response.getMembers()));
	}
}
