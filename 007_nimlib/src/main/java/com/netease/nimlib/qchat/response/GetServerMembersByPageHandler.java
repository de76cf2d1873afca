package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServerMembersByPageResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersByPageResult;

public class GetServerMembersByPageHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServerMembersByPageResponse response = (GetServerMembersByPageResponse) packet;
		notifyResult(packet, new QChatGetServerMembersByPageResult(response.hasMore(), response.getNextTimeTag(), response.getServerMembers()));
	}
}
