package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;

public class GetExistingChannelRolesByServerRoleIdsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetExistingChannelRolesByServerRoleIdsResponse response = (QChatGetExistingChannelRolesByServerRoleIdsResponse) packet;
		notifyResult(packet, new QChatGetExistingChannelRolesByServerRoleIdsResult(response.getRoles()));
	}
}
