package com.netease.nimlib.qchat.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.MessageKey;
import com.netease.nimlib.qchat.model.QChatMessageThreadInfoImpl;
import com.netease.nimlib.qchat.request.QChatGetMessageThreadInfosRequest;
import com.netease.nimlib.qchat.protocol.response.GetMessageThreadInfosResponse;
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
		GetMessageThreadInfosResponse response = (GetMessageThreadInfosResponse) packet;
		Map resultMap = new HashMap<>();
		Map<MessageKey, String> requestMap = request.getMessageUuids();
		for (QChatMessageThreadInfoImpl messageThreadInfo : response.getThreadInfos()) {
			MessageKey key = new MessageKey(messageThreadInfo.getMsgIdServer(), messageThreadInfo.getMsgTime());
			String messageUuid = requestMap.get(key);
			if (TextUtils.isEmpty(messageUuid)) {
				continue;
			}
			resultMap.put(messageUuid, messageThreadInfo);
		}
		notifyResult(packet, new QChatGetMessageThreadInfosResult(resultMap));
	}
}
