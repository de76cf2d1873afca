package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.AddChannelCategoryRoleResponse;
import com.netease.nimlib.sdk.qchat.result.QChatAddChannelCategoryRoleResult;

public class AddCategoryRoleHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		AddChannelCategoryRoleResponse response = (AddChannelCategoryRoleResponse) packet;
		notifyResult(packet, new QChatAddChannelCategoryRoleResult(response.getRole()));
	}
}
