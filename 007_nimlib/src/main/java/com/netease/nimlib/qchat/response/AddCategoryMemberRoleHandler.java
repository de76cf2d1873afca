package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.protocol.response.AddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;

public class AddCategoryMemberRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		AddChannelCategoryMemberRoleResponse response = (AddChannelCategoryMemberRoleResponse) packet;
		notifyResult(packet, new QChatAddChannelCategoryMemberRoleResult(response.getMemberRole()));
	}
}
