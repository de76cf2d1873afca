package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelRolesParam;

/**
 * 【圈组】分页查询服务器频道中的身份组配置
 */
public class GetChannelRolesRequest extends BaseRequest {
    /**
     * The property is filled once in the constructor and reused by every buildPacket call.
     */
    private final MessagePacket property = new MessagePacket();

    /**
     * param is read only here; later changes to it are not sent.
     */
    public GetChannelRolesRequest(QChatGetChannelRolesParam param) {
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        property.putLong(3, param.getTimeTag());

        // A null limit leaves key 4 out. Keys 1 to 4 follow the same layout as
        // GetMemberRolesRequest.
        Integer limit = param.getLimit();
        if (limit != null) {
            property.putInt(4, limit);
        }
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelRolesRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelRolesRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        return 68; // 0x44
    }
}
