package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.model.PacketData;
import com.netease.nimlib.coexist.push.packet.codec.PacketWrapper;

/**
 * Sends a role change as one prebuilt property block; SetMemberRoleResponse, with command 38,
 * decodes the reply.
 */
public class SetMemberRoleRequest extends BaseRequest {

    private PacketData property;

    public SetMemberRoleRequest(PacketData property) {
        this.property = property;
    }
    @Override
    public byte getProtocolType() {
        return 36;
    }

    public byte getSubCommand() {
        return 38;
    }

    public PacketWrapper buildPacket() {
        PacketWrapper buffer = new PacketWrapper();
        // The whole body is this one block, so every field of the change must be in it.
        buffer.putData(property);
        NimLog.logSeparator("************ V2SetChatroomMemberRoleRequest begin ****************");
        NimLog.logRequestField(getProtocolType(), getSubCommand(), "property", property);
        NimLog.logSeparator("************ V2SetChatroomMemberRoleRequest end ****************");
        return buffer;
    }
}
