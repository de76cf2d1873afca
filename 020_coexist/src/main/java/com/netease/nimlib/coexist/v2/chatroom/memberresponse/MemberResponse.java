package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

import com.netease.nimlib.coexist.chatroom.d.ChatroomResponseHandler;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.model.PacketData;
import com.netease.nimlib.coexist.push.packet.codec.PacketEncoder;
import com.netease.nimlib.coexist.push.packet.codec.PacketDataReader;

/**
 * Shared decoder for replies whose body is a single member block; the set banned, blocked and role
 * responses reuse it.
 */
public class MemberResponse extends ChatroomResponseHandler {

    private PacketData member;

    public PacketEncoder decode(PacketEncoder decoder) throws Exception {
        member = PacketDataReader.read(decoder);
        // Logging needs the header, so it is skipped when there is none; the member is decoded
        // either way.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            NimLog.logSeparator("************ V2ChatroomMemberResponse begin ****************");
            NimLog.logResponseField(packetHeader.getSerialId(), packetHeader.getServiceId(), packetHeader.getCommandId(), "property", member);
            NimLog.logSeparator("************ V2ChatroomMemberResponse end ****************");
        }
        return null;
    }

    public PacketData getMember() {
        return member;
    }
}
