package com.netease.nimlib.qchat.response;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatManager;

public abstract class ResponseLookup extends ResponseHandler {

	@Override
	protected BaseRequest getRequest(Response packet) {
		return QChatManager.getInstance().findRequest(packet);
	}
}
