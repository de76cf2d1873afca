package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;

/**
 * 登录请求
 */
public class QChatLoginRequest extends BaseRequest {

    private MessagePacket loginProperty;

    public QChatLoginRequest(MessagePacket loginProperty) {
        this.loginProperty = loginProperty;
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        // The whole login request is this one property; the caller's reference is kept, so edits
        // made before this call are sent.
        packetWriter.putProperty(loginProperty);

        NimLog.logSeparator("************ QChatLoginRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "loginProperty = ", loginProperty);
        NimLog.logSeparator("************ QChatLoginRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Service 24 with command 2 selects this request.
        return 2;
    }
}
