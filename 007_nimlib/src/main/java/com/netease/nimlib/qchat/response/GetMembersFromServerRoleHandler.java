package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMembersFromServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMembersFromServerRoleResult;

public class GetMembersFromServerRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetMembersFromServerRoleResponse response = (QChatGetMembersFromServerRoleResponse) packet;
		notifyResult(packet, new QChatGetMembersFromServerRoleResult(response.getMembers()));
	}
}
