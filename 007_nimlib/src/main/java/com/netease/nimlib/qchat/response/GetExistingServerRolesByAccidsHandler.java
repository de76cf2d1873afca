package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.protocol.response.GetExistingServerRolesByAccidsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingServerRolesByAccidsResult;

public class GetExistingServerRolesByAccidsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetExistingServerRolesByAccidsResponse response = (GetExistingServerRolesByAccidsResponse) packet;
		notifyResult(packet, new QChatGetExistingServerRolesByAccidsResult(response.getServerRoles()));
	}
}
