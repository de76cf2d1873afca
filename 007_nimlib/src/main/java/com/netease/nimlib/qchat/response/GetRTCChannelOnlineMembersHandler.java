package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.protocol.response.GetRTCChannelOnlineMembersResponse;

public class GetRTCChannelOnlineMembersHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetRTCChannelOnlineMembersResponse response = (GetRTCChannelOnlineMembersResponse) packet;
		notifyResult(packet, new QChatGetRTCChannelOnlineMembersResult(response.getMembers()));
	}
}
