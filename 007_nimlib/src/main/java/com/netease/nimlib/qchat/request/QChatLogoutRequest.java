/*
 * Logout request with no payload: packRequest returns null instead of a writer and only logs an
 * empty message between separators, tagged with service id 24 and command id 4.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * QChat登出请求
 */
public class QChatLogoutRequest extends BaseRequest {

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logSeparator("************ QChatLogoutRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "");
        NimLog.logSeparator("************ QChatLogoutRequest end ****************");

        return null;
    }
}
