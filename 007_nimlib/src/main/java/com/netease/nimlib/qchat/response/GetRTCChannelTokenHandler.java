package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.response2.GetRTCChannelRoomTokenResponse;

public class GetRTCChannelTokenHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetRTCChannelRoomTokenResponse response = (GetRTCChannelRoomTokenResponse) packet;
		notifyResult(packet, new QChatGetRTCChannelTokenResult(response.getRoomToken(), response.getUid()));
	}
}
