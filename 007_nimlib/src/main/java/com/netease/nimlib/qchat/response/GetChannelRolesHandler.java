package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetChannelRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelRolesResult;

public class GetChannelRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetChannelRolesResponse response = (QChatGetChannelRolesResponse) packet;
		notifyResult(packet, new QChatGetChannelRolesResult(response.getRoles()));
	}
}
