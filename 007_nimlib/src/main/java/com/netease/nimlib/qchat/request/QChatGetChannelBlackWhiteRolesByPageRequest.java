package com.netease.nimlib.qchat.request;

import com.netease.nimlib.network.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.io.PacketWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;

/**
 * 分页获取频道身份组黑白名单
 */
public class QChatGetChannelBlackWhiteRolesByPageRequest extends BaseRequest {

    private final QChatGetChannelBlackWhiteRolesByPageParam param;

    public QChatGetChannelBlackWhiteRolesByPageRequest(QChatGetChannelBlackWhiteRolesByPageParam param) {
        this.param = param;
    }

    @Override
    public PacketWriter toPacket() {

        // Built fresh from param on every toPacket call.
        MessagePacket property = new MessagePacket();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        // Key 3 is the list type's value; a null type throws here.
        property.putInt(3, param.getType().getValue());
        // Key 4 is always present; key 5 appears only for a non-null limit.
        property.putLong(4, param.getTimeTag());
        if (param.getLimit() != null) {
            property.putInt(5, param.getLimit().intValue());
        }

        PacketWriter writer = new PacketWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesByPageRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        // Command 55; the member paging request uses 57 with the same keys.
        return 55;
    }
}
