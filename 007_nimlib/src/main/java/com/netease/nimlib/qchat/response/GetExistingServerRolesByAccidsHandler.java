package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetServerRolesByAccidResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;

public class GetExistingServerRolesByAccidsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetServerRolesByAccidResponse response = (QChatGetServerRolesByAccidResponse) packet;
		notifyResult(packet, new QChatGetExistingServerRolesByAccidsResult(response.getServerRoles()));
	}
}
