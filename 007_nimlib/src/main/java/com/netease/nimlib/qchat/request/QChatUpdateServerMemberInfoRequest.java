/*
 * Request for updating a server member's info. The body is a property map built by the caller, and
 * QChatAntiSpamRequest appends the optional anti-spam map after it. fillPacket writes and logs the
 * property when the parent's packRequest calls it.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新服务器成员信息请求
 */
public class QChatUpdateServerMemberInfoRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatUpdateServerMemberInfoRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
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
        NimLog.logLine("************ QChatUpdateServerMemberInfoRequest begin ****************");
        PackWriter packet = super.packRequest();
        NimLog.logLine("************ QChatUpdateServerMemberInfoRequest end ****************");
        return packet;
    }

    @Override
    public byte getCommandId() {
        return 45;
    }
}
