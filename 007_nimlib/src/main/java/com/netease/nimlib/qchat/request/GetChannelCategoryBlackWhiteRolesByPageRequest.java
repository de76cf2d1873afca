package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;

/**
 * 【圈组】分页获取频道分组的黑白名单身份组
 */
public class GetChannelCategoryBlackWhiteRolesByPageRequest extends BaseRequest {
    private final MessagePacket property;

    /**
     * Field keys are chosen by the caller; this request only wraps the property it is given.
     */
    public GetChannelCategoryBlackWhiteRolesByPageRequest(MessagePacket property) {
        this.property = property;
    }


    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // The whole body is this one property, with no positional fields.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteRolesByPageRequest begin ****************");
        NimLog.logRequestField(getServiceType(), getCommand(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteRolesByPageRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        // Command 114 under service 24; the member variant of this page query uses 116.
        return 114; // 0x72
    }
}
