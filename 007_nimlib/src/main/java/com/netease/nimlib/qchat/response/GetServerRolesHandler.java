package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.GetServerRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetServerRolesResult;

public class GetServerRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetServerRolesResponse response = (GetServerRolesResponse) packet;
		notifyResult(packet, new QChatGetServerRolesResult(response.getRoles(), response.getMemberRoleIds()));
	}
}
