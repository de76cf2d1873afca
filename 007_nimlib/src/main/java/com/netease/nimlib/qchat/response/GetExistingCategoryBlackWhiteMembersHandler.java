package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.response2.QChatGetExistingChannelCategoryBlackWhiteMembersResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetExistingChannelCategoryBlackWhiteMembersResult;

public class GetExistingCategoryBlackWhiteMembersHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetExistingChannelCategoryBlackWhiteMembersResponse response = (QChatGetExistingChannelCategoryBlackWhiteMembersResponse) packet;
		notifyResult(packet, new QChatGetExistingChannelCategoryBlackWhiteMembersResult(response.getMembers()));
	}
}
