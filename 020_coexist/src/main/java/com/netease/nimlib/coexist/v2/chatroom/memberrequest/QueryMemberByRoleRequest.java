package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.model.PacketData;
import com.netease.nimlib.coexist.push.packet.codec.PacketWrapper;

/**
 * Sends the role query as one prebuilt property block; the reply is decoded by
 * QueryMemberByRoleResponse.
 */
public class QueryMemberByRoleRequest extends BaseRequest {

    private PacketData property;

    public QueryMemberByRoleRequest(PacketData property) {
        this.property = property;
    }
    @Override
    public byte getProtocolType() {
        return 36;
    }

    /**
     * Service 36 with sub command 37 pairs this request with the handler annotated with the same
     * ids.
     */
    public byte getSubCommand() {
        return 37;
    }

    public PacketWrapper buildPacket() {
        PacketWrapper buffer = new PacketWrapper();
        buffer.putData(property);
        NimLog.logSeparator("************ V2ChatRoomMemberQueryByRoleRequest begin ****************");
        NimLog.logRequestField(getProtocolType(), getSubCommand(), "property", property);
        NimLog.logSeparator("************ V2ChatRoomMemberQueryByRoleRequest end ****************");
        return buffer;
    }
}
