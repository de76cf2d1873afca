package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingAccidsInServerRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingAccidsInServerRoleResult;

public class GetExistingAccidsInServerRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetExistingAccidsInServerRoleResponse response = (QChatGetExistingAccidsInServerRoleResponse) packet;
		notifyResult(packet, new QChatGetExistingAccidsInServerRoleResult(response.getAccids()));
	}
}
