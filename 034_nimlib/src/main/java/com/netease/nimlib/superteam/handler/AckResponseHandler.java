/*
 * On a successful super-team read-receipt response, stores the acknowledged timestamp locally for
 * that team session and logs it. A failed response, or one whose originating request can't be
 * found, leaves stored ack times untouched.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.message.SessionAckManager;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.superteam.request.TeamTimestampRequest;

public final class AckResponseHandler extends ResponseHandler {
    public final void onResponse(Response packet) {
        // The team id and timestamp are read from the original request, not from the response
        // packet.
        TeamTimestampRequest request = (TeamTimestampRequest) getRequest(packet);
        if (request != null && packet.isSuccess()) {
            SessionAckManager.saveAckTime(request.getTeamId(), SessionTypeEnum.SUPER_TEAM, request.getTimestamp());
            NimLog.logSuperTeam("super team ack response, sessionId=" + request.getTeamId() + ", timetag=" + request.getTimestamp());
        }
    }
}
