package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.handler.base.ResponseHandler;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Packet;
import com.netease.nimlib.qchat.QChatManager;

public class ResponseLookup extends ResponseHandler {

	@Override
	protected BaseRequest resolveResponse(Packet packet) {
		return QChatManager.getInstance().findRequest(packet);
	}
}
