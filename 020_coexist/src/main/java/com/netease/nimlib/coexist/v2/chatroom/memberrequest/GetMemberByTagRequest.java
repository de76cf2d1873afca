package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.model.PacketData;
import com.netease.nimlib.coexist.push.packet.codec.PacketWrapper;

/**
 * Sends a tag query as one prebuilt property block; the reply is decoded by
 * GetMemberByTagResponse.
 */
public class GetMemberByTagRequest extends BaseRequest {

    private PacketData property;

    public GetMemberByTagRequest(PacketData property) {
        this.property = property;
    }

    @Override
    public byte getProtocolType() {
        return 36;
    }

    /**
     * Sub command 41 under service 36 must match the command id on GetMemberByTagResponse.
     */
    public byte getSubCommand() {
        return 41;
    }

    public PacketWrapper buildPacket() {
        PacketWrapper buffer = new PacketWrapper();
        buffer.putData(property);
        NimLog.logSeparator("************ V2GetChatRoomMemberByTagRequest begin ****************");
        NimLog.logRequestField(getProtocolType(), getSubCommand(), "property", property);
        NimLog.logSeparator("************ V2GetChatRoomMemberByTagRequest end ****************");
        return buffer;
    }
}
