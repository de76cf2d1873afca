package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建频道 RequestData
 */
public class QChatCreateChannelRequest extends QChatAntiSpamRequest {

    private MessagePacket property;

    public QChatCreateChannelRequest(QChatAntiSpamConfig antiSpamConfig, MessagePacket property) {
        // The anti-spam config goes to the superclass; this class keeps just the property.
        super(antiSpamConfig);

        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        // Dividers wrap super.toPacket(), so its logging lands between them.
        NimLog.logDivider("************ QChatCreateChannelRequest begin ****************");
        PacketWriter writer = super.toPacket();
        NimLog.logDivider("************ QChatCreateChannelRequest end ****************");

        return writer;
    }

    @Override
    public PacketWriter fillPacket(PacketWriter writer) {
        // Logged under the label "createChannelProperty", not "property".
        NimLog.logProperty(getServiceId(), getCommandId(), "createChannelProperty", property);

        return writer.writePacket(property);
    }

    @Override
    public byte getCommandId() {
        // Command 48; deleting a channel uses command 49.
        return 48;
    }
}
