/*
 * Request for updating a server's info. The body is a property map built by the caller, and
 * QChatAntiSpamRequest appends the optional anti-spam map after that body. The property is written
 * and logged in fillPacket, which runs inside the parent's packRequest.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新服务器信息请求
 */
public class QChatUpdateServerRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatUpdateServerRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
        super(antiSpamConfig);
        this.property = property;
    }

    @Override
    public PackWriter fillPacket(PackWriter packet) {
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        return packet.putProperty(property);
    }

    @Override
    public byte getCommandId() {
        return 33;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logLine("************ QChatUpdateServerRequest begin ****************");
        PackWriter packet = super.packRequest();
        NimLog.logLine("************ QChatUpdateServerRequest end ****************");
        return packet;
    }
}
