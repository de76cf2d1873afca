package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsOfMemberRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsOfMemberRolesResult;

public class GetExistingAccidsOfMemberRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetExistingAccidsOfMemberRolesResponse response = (QChatGetExistingAccidsOfMemberRolesResponse) packet;
		notifyResult(packet, new QChatGetExistingAccidsOfMemberRolesResult(response.getMemberRoles()));
	}
}
