package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatAddChannelCategoryMemberRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryMemberRoleResult;

public class AddCategoryMemberRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatAddChannelCategoryMemberRoleResponse response = (QChatAddChannelCategoryMemberRoleResponse) packet;
		notifyResult(packet, new QChatAddChannelCategoryMemberRoleResult(response.getMemberRole()));
	}
}
