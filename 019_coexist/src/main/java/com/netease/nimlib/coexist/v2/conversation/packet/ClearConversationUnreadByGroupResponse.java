/*
 * Handles service 28, command 25 by overriding the shared online-sync parser so that the body is
 * not decoded; only the result code is logged.
 */
package com.netease.nimlib.coexist.v2.conversation.packet;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * V2:清空某个群组的会话未读数 - 会话在线同步通知
 */
@ResponseId(service = 28, command = "25")
public class ClearConversationUnreadByGroupResponse extends ConversationOnlineSyncBase {

    /**
     * Unlike the base class, nothing is read from the packet here, so the sync fields keep their
     * defaults: null types and zero times.
     */
    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        PacketHeader context = getHeader();
        if (context != null) {
            NimLog.logBanner("************ " + getLogTag() + " begin ****************");
            NimLog.logInfo(context.getServiceId(), context.getCommandId(), "code = " + getResultCode());
            NimLog.logBanner("************ " + getLogTag() + " end ****************");
        }

        return null;
    }

    @Override
    public String getLogTag() {
        return "V2ClearConversationUnreadByGroupResponse";
    }
}
