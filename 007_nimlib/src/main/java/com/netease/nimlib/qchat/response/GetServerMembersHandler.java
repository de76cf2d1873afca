package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServerMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerMembersResult;

public class GetServerMembersHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServerMembersResponse response = (GetServerMembersResponse) packet;
		notifyResult(packet, new QChatGetServerMembersResult(response.getServerMembers()));
	}
}
