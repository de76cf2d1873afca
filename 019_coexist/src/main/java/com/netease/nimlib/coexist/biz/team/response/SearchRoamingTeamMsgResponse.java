/*
 * Decodes a reply made of a count followed by that many property maps, each filled in place from
 * the reader. The maps are collected in stream order into teamMsgList, and the whole list is
 * logged with the result code when a header exists. getTeamMsgList hands back that same list
 * instance.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;

@ResponseId(services = {8, 31}, command = "24")
public class SearchRoamingTeamMsgResponse extends Response {
    ArrayList<SparseValueMap> teamMsgList;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // The count sizes the list up front. A count of 0 gives an empty list, and a negative
        // count makes the ArrayList constructor throw IllegalArgumentException.
        int size = input.readInt();
        teamMsgList = new ArrayList<SparseValueMap>(size);
        for (int i=0; i<size; i++) {
            SparseValueMap packetReader = new SparseValueMap();
            input.readInto(packetReader);
            teamMsgList.add(packetReader);
        }

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ SearchRoamingTeamMsgResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "teamMsgList", teamMsgList);
            NimLog.logLine("************ SearchRoamingTeamMsgResponse end ****************");
        }

        return null;
    }

    public ArrayList<SparseValueMap> getTeamMsgList() {
        return teamMsgList;
    }
}
