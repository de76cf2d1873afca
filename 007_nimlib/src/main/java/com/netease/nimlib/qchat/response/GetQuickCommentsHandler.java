package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageQuickCommentDetailImpl;
import com.netease.nimlib.qchat.response2.GetQuoteMessagesResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetQuickCommentsResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetQuickCommentsHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			return;
		}
		GetQuoteMessagesResponse response = (GetQuoteMessagesResponse) packet;
		List<SparseValueMap> quickCommentList = response.getQuoteMessages();
		Map quickCommentMap = new HashMap<>();
		for (SparseValueMap property : quickCommentList) {
			QChatMessageQuickCommentDetailImpl quickComment = QChatMessageQuickCommentDetailImpl.fromProperty(property);
			quickCommentMap.put(quickComment.getMsgIdServer(), quickComment);
		}
		notifyResult(packet, new QChatGetQuickCommentsResult(quickCommentMap));
	}
}
