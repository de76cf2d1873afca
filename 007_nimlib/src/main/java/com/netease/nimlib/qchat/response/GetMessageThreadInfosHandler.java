package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatMessageKey;
import com.netease.nimlib.qchat.model.QChatMessageThreadInfoImpl;
import com.netease.nimlib.qchat.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.response2.QChatGetMessageThreadInfosResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetMessageThreadInfosResult;

import java.util.HashMap;
import java.util.Map;

public class GetMessageThreadInfosHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		QChatGetMessageThreadInfosRequest request = (QChatGetMessageThreadInfosRequest) resolveResponse(packet);
		QChatGetMessageThreadInfosResponse response = (QChatGetMessageThreadInfosResponse) packet;
		Map resultMap = new HashMap<>();
		Map<QChatMessageKey, String> requestMap = request.getMessageUuids();
		for (QChatMessageThreadInfoImpl messageThreadInfo : response.getThreadInfos()) {
			QChatMessageKey key = new QChatMessageKey(messageThreadInfo.getMsgIdServer(), messageThreadInfo.getMsgTime());
			String messageUuid = requestMap.get(key);
			if (TextUtils.isEmpty(messageUuid)) {
				continue;
			}
			resultMap.put(messageUuid, messageThreadInfo);
		}
		notifyResult(packet, new QChatGetMessageThreadInfosResult(resultMap));
	}
}
