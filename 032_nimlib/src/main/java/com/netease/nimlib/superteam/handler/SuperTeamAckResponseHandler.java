package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SessionAckTimes;
import com.netease.nimlib.superteam.request.SuperTeamAckRequest;

/**
 * 超大群发送已读回执的响应处理
 */

public class SuperTeamAckResponseHandler extends ResponseHandler {

    @Override
    public void processResponse(Response response) {
        // The session id and timetag come from the sent request, and the response body is not
        // read. With no matching request, nothing is saved.
        SuperTeamAckRequest request = (SuperTeamAckRequest) getRequest(response);
        if (request != null) {
            SessionAckTimes.saveAckTime(request.getSessionId(), SessionTypeEnum.SUPER_TEAM, request.getTimetag());
            NimLog.sessionAck("super team ack response, sessionId=" + request.getSessionId() + ", timetag=" + request.getTimetag());
        }
    }
}
