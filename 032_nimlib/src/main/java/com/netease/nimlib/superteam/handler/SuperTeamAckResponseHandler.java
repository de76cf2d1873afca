package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SessionAckTimes;
import com.netease.nimlib.superteam.request.NameTimeRequest;

/**
 * 超大群发送已读回执的响应处理
 */

public class SuperTeamAckResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // The session id and timetag come from the sent request, and the response body is not
        // read. With no matching request, or an error answer, nothing is saved.
        NameTimeRequest request = (NameTimeRequest) getRequest(response);
        if (request != null && response.isSuccess()) {
            SessionAckTimes.saveAckTime(request.getTeamId(), SessionTypeEnum.SUPER_TEAM, request.getTimestamp());
            NimLog.sessionAck("super team ack response, sessionId=" + request.getTeamId() + ", timetag=" + request.getTimestamp());
        }
    }
}
