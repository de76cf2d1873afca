package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.model.QChatQuickCommentDetailImpl;
import com.netease.nimlib.qchat.protocol.response.GetQuickCommentsResponse;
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
		GetQuickCommentsResponse response = (GetQuickCommentsResponse) packet;
		List<QChatQuickCommentDetailImpl> quickCommentList = response.getQuickComments();
		Map quickCommentMap = new HashMap<>();
		for (QChatQuickCommentDetailImpl quickComment : quickCommentList) {
			quickCommentMap.put(quickComment.getMsgIdServer(), quickComment);
		}
		notifyResult(packet, new QChatGetQuickCommentsResult(quickCommentMap));
	}
}
