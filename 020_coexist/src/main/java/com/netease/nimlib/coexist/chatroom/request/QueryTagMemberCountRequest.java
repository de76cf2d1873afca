package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * Asks for the member count of a single tag. The tag is final, set once, and sent as the packet's
 * only string field.
 */
public class QueryTagMemberCountRequest extends BaseRequest {

    private final String tag;

    public QueryTagMemberCountRequest(String tag) {
        this.tag = tag;
    }


    @Override
    public byte getCommandType() {
        return 0x20;
    }

    @Override
    public PacketWrapper toPacket() {
        PacketWrapper packet = new PacketWrapper();
        packet.putString(tag);

        NimLog.logDivider("************ QueryTagMemberCountRequest begin ****************");
        NimLog.logField(getProtocolType(), getCommandType(), "tag = " + tag);
        NimLog.logDivider("************ QueryTagMemberCountRequest end ****************");

        return packet;
    }
}
