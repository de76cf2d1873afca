package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.protocol.response.GetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;

public class GetExistingAccidsInServerRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetExistingAccidsInServerRoleResponse response = (GetExistingAccidsInServerRoleResponse) packet;
		notifyResult(packet, new QChatGetExistingAccidsInServerRoleResult(response.getAccids()));
	}
}
