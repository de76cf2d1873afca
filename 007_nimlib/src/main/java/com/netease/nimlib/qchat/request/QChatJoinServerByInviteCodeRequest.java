/*
 * Wraps a caller-prepared SparseValueMap as the entire body of the join-by-invite-code call:
 * packRequest writes the map with putProperty, logs it between separator lines and returns the
 * writer. Service id 24 and command id 123 tag both the request and the log lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 通过邀请码加入服务器
 */
public class QChatJoinServerByInviteCodeRequest extends BaseRequest {

    /**
     * Not copied, so the map's state when packRequest runs is what is sent.
     */
    private final SparseValueMap property;

    public QChatJoinServerByInviteCodeRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatJoinServerByInviteCodeRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatJoinServerByInviteCodeRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 123;
    }
}
