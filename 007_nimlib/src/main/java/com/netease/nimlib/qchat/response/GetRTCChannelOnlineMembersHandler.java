package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelOnlineMembersResult;
import com.netease.nimlib.qchat.response2.GetRTCChannelOnlineRoomMembersResponse;

public class GetRTCChannelOnlineMembersHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetRTCChannelOnlineRoomMembersResponse response = (GetRTCChannelOnlineRoomMembersResponse) packet;
		notifyResult(packet, new QChatGetRTCChannelOnlineMembersResult(response.getMembers()));
	}
}
