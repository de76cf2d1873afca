package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 消息搜索请求
 */
public class QChatSearchMsgByPageRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatSearchMsgByPageRequest(MessagePacket property) {
        this.property = property;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The whole body is this property, written as given; paging values, if any, live inside
        // it.
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatSearchMsgByPageRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatSearchMsgByPageRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 94 selects this request.
        return 94;
    }
}
