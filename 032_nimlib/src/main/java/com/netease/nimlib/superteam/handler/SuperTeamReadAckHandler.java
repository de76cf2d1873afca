/*
 * Records multi-device read acks for super team sessions. When the response passes the result
 * check and the sessionReadAck option is on, each entry of a MemberListResponse32 is saved to
 * SessionAckTimes and collected into a SessionAckInfo. The collected list is then reported with
 * notifyResult.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.session.SessionAckTimes;
import com.netease.nimlib.superteam.response.MemberListResponse32;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;

/**
 * 多端已读回执
 */

public class SuperTeamReadAckHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // A failed response still goes on when its code is 700. For example, a 700 failure is
        // parsed like a success, while any other failure stops here.
        if (!response.isSuccess() && response.getResCode() != 700) {
            return;
        }
        if (!NimConfig.getOptions().sessionReadAck) {
            // 如果没有开启多端已读回执，则无需处理后续的回执列表解析
            return;
        }

        if (response instanceof MemberListResponse32) {
            queueReadAckSessions((MemberListResponse32) response);
        }
    }

    private void queueReadAckSessions(MemberListResponse32 response) {
        // Each item is read as a SparseValueMap, with the session id at key 2 and the ack time
        // at key 3. Saving the time happens inside the mapping.
        List<SessionAckInfo> sessionInfos = CollectionUtils.map(response.getMembers(), item -> {
            SparseValueMap p = item;
            SessionTypeEnum type = SessionTypeEnum.SUPER_TEAM;
            String sessionId = p.getString(2);
            long time = p.getLong(3);
            // 回执用于提供给上层记录信息
            SessionAckTimes.saveAckTime(sessionId, type, time);
            return new SessionAckInfo(type, sessionId, time);
        });

        // The code 200 is passed explicitly, so a response that arrived with 700 is reported as
        // 200.
        notifyResult(response, sessionInfos, 200);
    }
}
