package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.inner.sdk.result.QChatGetRTCChannelTokenResult;
import com.netease.nimlib.qchat.protocol.response.GetRTCChannelTokenResponse;

public class GetRTCChannelTokenHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetRTCChannelTokenResponse response = (GetRTCChannelTokenResponse) packet;
		notifyResult(packet, new QChatGetRTCChannelTokenResult(response.getToken(), response.getTtl()));
	}
}
