package com.netease.nimlib.qchat.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;
import com.netease.nimlib.sdk.qchat.model.QChatAntiSpamConfig;

/**
 * 创建频道分组 RequestData
 */
public class QChatCreateChannelCategoryRequest extends QChatAntiSpamRequest{

    private MessagePacket property;

    /**
     * The anti-spam config is handed to the superclass; only the property is kept here.
     */
    public QChatCreateChannelCategoryRequest(QChatAntiSpamConfig antiSpamConfig, MessagePacket property) {
        super(antiSpamConfig);
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        // The dividers bracket super.toPacket(), so anything logged during that call appears
        // between them.
        NimLog.logDivider("************ QChatCreateChannelCategoryRequest begin ****************");
        PacketWriter writer = super.toPacket();
        NimLog.logDivider("************ QChatCreateChannelCategoryRequest end ****************");
        return writer;
    }

    @Override
    public PacketWriter fillPacket(PacketWriter writer) {
        // Writes only the property; the anti-spam config is not written by this method.
        NimLog.logProperty(getServiceId(), getCommandId(),"property" , property);
        return writer.writePacket(property);
    }

    /**
     * No service id is overridden in this class.
     */
    @Override
    public byte getCommandId() {
        return 109;
    }

}
