package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.protocol.response.GetExistingChannelRolesByServerRoleIdsResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelRolesByServerRoleIdsResult;

public class GetExistingChannelRolesByServerRoleIdsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetExistingChannelRolesByServerRoleIdsResponse response = (GetExistingChannelRolesByServerRoleIdsResponse) packet;
		notifyResult(packet, new QChatGetExistingChannelRolesByServerRoleIdsResult(response.getRoles()));
	}
}
