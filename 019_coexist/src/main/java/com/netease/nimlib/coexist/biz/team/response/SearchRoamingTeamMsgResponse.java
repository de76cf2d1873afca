package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.marshal.PacketReader;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

import java.util.ArrayList;

@CmdInfo(ids = {8, 31}, key = "24")
public class SearchRoamingTeamMsgResponse extends AIResponse {
    ArrayList<PacketReader> teamMsgList;

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // The count comes from the packet: 0 gives an empty list, and a negative value makes the
        // ArrayList constructor throw IllegalArgumentException.
        int size = input.readInt();
        teamMsgList = new ArrayList<PacketReader>(size);
        for (int i=0; i<size; i++) {
            // A new reader per entry; reusing one would make every list slot point to the same
            // object.
            PacketReader packetReader = new PacketReader();
            input.readProperty(packetReader);
            teamMsgList.add(packetReader);
        }

        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ SearchRoamingTeamMsgResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "teamMsgList", teamMsgList);
            NimLog.logLine("************ SearchRoamingTeamMsgResponse end ****************");
        }

        return null;
    }

    // Returns the list itself, not a copy; null until parse() has run.
    public ArrayList<PacketReader> getTeamMsgList() {
        return teamMsgList;
    }
}
