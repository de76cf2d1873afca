/*
 * Decodes the reply to the member-by-role query, registered for service 36, command "37".
 * unpackBody reads a status code, a paging token and a counted list of member maps into the fields
 * the getters return; callers use isFinished to stop paging and getNextToken to request the
 * following page.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberresponse;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

@ResponseId(serviceId = 36, commandId = "37")
public class QueryMemberByRoleResponse extends Response {

    private String nextToken;
    private List<SparseValueMap> members;
    private boolean success;

    public PackReader unpackBody(PackReader decoder) throws Exception {
        // A short status where only 0 sets success; the token and members are read whatever the
        // code, so check isSuccess before relying on them.
        int code = decoder.readShort();
        success = code == 0;
        nextToken = decoder.readUtf8String();
        int count = decoder.readInt();
        // Presized from the int count; zero gives an empty list rather than null.
        members = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            SparseValueMap member = VarIntCodec.readIntStringMap(decoder);
            members.add(member);
        }
        // Logged only when a header is attached.
        PacketHeader packetHeader = getHeader();
        if (packetHeader != null) {
            NimLog.logSeparator("************ V2ChatroomMemberQueryByRoleResponse begin ****************");
            NimLog.logResponseField(packetHeader.getSerialId(), packetHeader.getServiceId(), packetHeader.getCommandId(), "result", members);
            NimLog.logSeparator("************ V2ChatroomMemberQueryByRoleResponse end ****************");
        }
        return null;
    }

    /**
     * The last page: no token for a next one.
     */
    public boolean isFinished() {
        return nextToken == null || nextToken.isEmpty();
    }

    public String getNextToken() {
        return nextToken;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<SparseValueMap> getMembers() {
        return members;
    }
}
