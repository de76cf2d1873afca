/*
 * Base decoder for replies that carry a single member record: unpackBody reads one int-keyed
 * string map into member and logs it when a header is present. The banned, blocked and role
 * responses extend it and add only their @ResponseId, so all three share this body layout.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

public class MemberResponse extends Response {

    private SparseValueMap member;

    public PackReader unpackBody(PackReader decoder) throws Exception {
        member = VarIntCodec.readIntStringMap(decoder);
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            NimLog.logSeparator("************ V2ChatroomMemberResponse begin ****************");
            NimLog.logResponseField(packetHeader.getSerialId(), packetHeader.getServiceId(), packetHeader.getCommandId(), "property", member);
            NimLog.logSeparator("************ V2ChatroomMemberResponse end ****************");
        }
        return null;
    }

    /**
     * Null until unpackBody has run.
     */
    public SparseValueMap getMember() {
        return member;
    }
}
