/*
 * Wraps a caller-built property map as a request to generate an invite code. packRequest writes
 * the map as the full body and logs it between dividers.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 生成邀请码
 */
public class QChatGenerateInviteCodeRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatGenerateInviteCodeRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // No keys are added or checked here; the final field makes every call write the same map.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGenerateInviteCodeRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGenerateInviteCodeRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 122;
    }
}
