package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelInfoResult;
import com.netease.nimlib.qchat.response2.GetRTCChannelRoomInfoResponse;

public class GetRTCChannelInfoHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetRTCChannelRoomInfoResponse response = (GetRTCChannelRoomInfoResponse) packet;
		notifyResult(packet, new QChatGetRTCChannelInfoResult(response.getRoomInfo()));
	}
}
