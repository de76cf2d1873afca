/*
 * Request for updating the caller's own member info in a server. The body is a property map built
 * by the caller, and QChatAntiSpamRequest appends the optional anti-spam map after it. fillPacket
 * writes and logs the property when the parent's packRequest calls it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新自己在服务器中的成员信息
 */
public class QChatUpdateMyMemberInfoRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatUpdateMyMemberInfoRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
        super(antiSpamConfig);
        this.property = property;
    }

    @Override
    public PackWriter fillPacket(PackWriter packet) {
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        return packet.putProperty(property);
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logLine("************ QChatUpdateMyMemberInfoRequest begin ****************");
        PackWriter packet = super.packRequest();
        NimLog.logLine("************ QChatUpdateMyMemberInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 44;
    }
}
