package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建服务器 RequestData
 */
public class QChatCreateServerRequest extends QChatAntiSpamRequest {

    private MessagePacket property;

    public QChatCreateServerRequest(QChatAntiSpamConfig antiSpamConfig,MessagePacket property) {
        // The anti-spam config is passed up; the property is stored unchanged.
        super(antiSpamConfig);

        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        // Any logging inside super.toPacket() falls between these two dividers.
        NimLog.logDivider("************ QChatCreateServerRequest begin ****************");
        PacketWriter writer = super.toPacket();
        NimLog.logDivider("************ QChatCreateServerRequest end ****************");

        return writer;
    }

    @Override
    public PacketWriter fillPacket(PacketWriter writer) {
        // Only the property is written here.
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);

        return writer.writePacket(property);
    }

    @Override
    public byte getCommandId() {
        // Command 31; deleting a server uses command 32.
        return 31;
    }
}
