package com.netease.nimlib.qchat.request;

import com.netease.nimlib.core.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.model.MessagePacket;
import com.netease.nimlib.push.packet.writer.PacketWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveMemberRoleParam;

/**
 * Sends its fields as one tagged property, with service 24 and command 70.
 */
public class QChatRemoveMemberRoleRequest extends BaseRequest {

    private final MessagePacket property;

    public QChatRemoveMemberRoleRequest(QChatRemoveMemberRoleParam param) {
        // Built once at construction: tag 1 serverId, 3 accid, 4 channelId; tag 2 is never set.
        // Later changes to param are not seen.
        property = new MessagePacket();
        property.putLong(1, param.getServerId());
        property.putString(3, param.getAccid());
        property.putLong(4, param.getChannelId());
    }

    @Override
    public PacketWriter toPacket() {
        PacketWriter packetWriter = new PacketWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatRemoveMemberRoleRequest begin ****************");
        NimLog.logRequestValue(getServiceType(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatRemoveMemberRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 70;
    }
}
