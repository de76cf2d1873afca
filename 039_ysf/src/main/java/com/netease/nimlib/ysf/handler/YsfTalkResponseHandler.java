package com.netease.nimlib.ysf.handler;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.request.message.SendMessageRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.message.SendMessageResponse;
import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;

/**
 * The reply to a message sent on the YSF channel or to a super team: the message gets its server
 * id and time, or fails, and the call that sent it gets the code.
 */
public class YsfTalkResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        BaseRequest request = getRequest(response);
        if (!(request instanceof SendMessageRequest)) {
            return;
        }
        IMMessageImpl message = ((SendMessageRequest) request).getMessage();
        if (response.isSuccess()) {
            message.setServerId(((SendMessageResponse) response).getServerId());
            message.setTime(((SendMessageResponse) response).getTime());
            message.setStatus(MsgStatusEnum.success);
        } else {
            message.setStatus(MsgStatusEnum.fail);
        }
        MsgDBHelper.saveMessage(message);
        NotificationCenter.notifyMsgStatus(message);
        NotificationCenter.notifyRecentContact(MsgDBHelper.queryRecentContact(message.getSessionId(), message.getSessionType()));
        notifyResult(response, null);
    }
}
