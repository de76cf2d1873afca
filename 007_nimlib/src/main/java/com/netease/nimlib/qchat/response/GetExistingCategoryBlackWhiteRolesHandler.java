package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteRolesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteRolesResult;

public class GetExistingCategoryBlackWhiteRolesHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetExistingChannelCategoryBlackWhiteRolesResponse response = (QChatGetExistingChannelCategoryBlackWhiteRolesResponse) packet;
		notifyResult(packet, new QChatGetExistingChannelCategoryBlackWhiteRolesResult(response.getRoles()));
	}
}
