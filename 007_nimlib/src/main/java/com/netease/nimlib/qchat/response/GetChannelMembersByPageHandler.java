package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.protocol.response.GetChannelMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelMembersByPageResult;

public class GetChannelMembersByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Packet packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetChannelMembersByPageResponse response = (GetChannelMembersByPageResponse) packet;
		notifyResult(packet, new QChatGetChannelMembersByPageResult(response.hasMore(), response.getNextTimeTag(), response.getMembers()));
	}
}
