package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServerRolesByAccidResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesByAccidResult;

public class GetServerRolesByAccidHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServerRolesByAccidResponse response = (GetServerRolesByAccidResponse) packet;
		notifyResult(packet, new QChatGetServerRolesByAccidResult(response.getRoles()));
	}
}
