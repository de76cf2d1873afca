package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMemberRolesResult;

public class GetMemberRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetMemberRolesResponse response = (QChatGetMemberRolesResponse) packet;
		notifyResult(packet, new QChatGetMemberRolesResult(response.getMemberRoles()));
	}
}
