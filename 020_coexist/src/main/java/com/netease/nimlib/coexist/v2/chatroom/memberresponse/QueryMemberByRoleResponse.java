package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

import com.netease.nimlib.coexist.chatroom.d.ChatroomResponseHandler;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.model.PacketData;
import com.netease.nimlib.coexist.push.packet.codec.PacketEncoder;
import com.netease.nimlib.coexist.push.packet.codec.PacketDataReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a page of members for a role query: result code, a token for the next page, then the
 * member list.
 */
@com.netease.nimlib.coexist.biz.annotation.ResponseCommand(serviceId = 36, commandId = "37")
public class QueryMemberByRoleResponse extends ChatroomResponseHandler {

    private String nextToken;
    private List<PacketData> members;
    private boolean success;

    public PacketEncoder decode(PacketEncoder decoder) throws Exception {
        int code = decoder.readCode();
        // Only the code sets success; the token and list are still read, so a failed reply must
        // carry them too.
        success = code == 0;
        nextToken = decoder.readString();
        int count = decoder.readSize();
        // A count of zero gives an empty list, not null, once decode has run.
        members = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            PacketData member = PacketDataReader.read(decoder);
            members.add(member);
        }
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            NimLog.logSeparator("************ V2ChatroomMemberQueryByRoleResponse begin ****************");
            NimLog.logResponseField(packetHeader.getSerialId(), packetHeader.getServiceId(), packetHeader.getCommandId(), "result", members);
            NimLog.logSeparator("************ V2ChatroomMemberQueryByRoleResponse end ****************");
        }
        return null;
    }

    public String getNextToken() {
        return nextToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<PacketData> getMembers() {
        return members;
    }
}
