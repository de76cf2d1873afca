/*
 * Update channel request whose body is a property map built by the caller. QChatAntiSpamRequest
 * appends the optional anti-spam map after that body. The property is written and logged in
 * fillPacket, which the parent's packRequest calls.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 更新频道信息请求
 */
public class QChatUpdateChannelRequest extends QChatAntiSpamRequest {

    private SparseValueMap property;

    public QChatUpdateChannelRequest(QChatAntiSpamConfig antiSpamConfig, SparseValueMap property) {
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
        return 50;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logLine("************ QChatUpdateChannelRequest begin ****************");
        PackWriter packet = super.packRequest();
        NimLog.logLine("************ QChatUpdateChannelRequest end ****************");
        return packet;
    }
}
