package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.protocol.response.GetServerMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;

public class GetServerMembersByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Packet packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServerMembersByPageResponse response = (GetServerMembersByPageResponse) packet;
		notifyResult(packet, new QChatGetServerMembersByPageResult(response.hasMore(), response.getNextTimeTag(), response.getMembers()));
	}
}
