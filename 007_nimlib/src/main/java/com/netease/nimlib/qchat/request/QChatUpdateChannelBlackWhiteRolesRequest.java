package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.property.MessagePacket;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.sdk.qchat.param.QChatUpdateChannelBlackWhiteRolesParam;

/**
 * 更新频道黑白名单身份组请求
 */
public class QChatUpdateChannelBlackWhiteRolesRequest extends BaseRequest {

    private final QChatUpdateChannelBlackWhiteRolesParam param;

    public QChatUpdateChannelBlackWhiteRolesRequest(QChatUpdateChannelBlackWhiteRolesParam param) {
        this.param = param;
    }

    /**
     * type and operate type are dereferenced, so both must be non-null.
     */
    public PacketWriter buildPacket() {
        MessagePacket property = new MessagePacket();
        property.put(1, param.getServerId());
        property.put(2, param.getChannelId());
        property.put(3, param.getType().getValue());
        property.put(4, param.getOperateType().getValue());
        // A single role id is sent under tag 5, unlike the members request, which sends a JSON
        // array there.
        property.put(5, param.getRoleId());

        PacketWriter writer = new PacketWriter();
        writer.put(property);

        NimLog.printLine("************ QChatUpdateChannelBlackWhiteRolesRequest begin ****************");
        NimLog.logRequest(getServiceType(), getCommandType(), "property", property);
        NimLog.printLine("************ QChatUpdateChannelBlackWhiteRolesRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandType() {
        return 54;
    }
}
