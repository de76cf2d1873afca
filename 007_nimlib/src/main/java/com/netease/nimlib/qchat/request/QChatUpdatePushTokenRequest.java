package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.push.packet.property.MessagePacket;

/**
 * 发送服务器推送token
 */
public class QChatUpdatePushTokenRequest extends BaseRequest {

    private String token;

    private String extra;

    public QChatUpdatePushTokenRequest(String token, String extra) {
        this.token = token;
        this.extra = extra;
    }

    @Override
    public byte getCommandId() {
        return 20;
    }

    public byte getServiceId() {
        return 24;
    }

    /**
     * The property is rebuilt on every call. The token goes at key 20 and extra at key 21, both
     * put with no null check here.
     */
    public PacketWriter buildPacket() {
        PacketWriter packet = new PacketWriter();

        MessagePacket property = new MessagePacket();
        property.put(20, token);
        property.put(21, extra);
        packet.putProperty(property);
        NimLog.logLine("************ QChatUpdatePushTokenRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatUpdatePushTokenRequest end ****************");

        return packet;
    }
}
