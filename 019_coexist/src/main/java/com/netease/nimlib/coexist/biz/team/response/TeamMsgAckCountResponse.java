/*
 * Decodes a counted list of property maps and turns each one into a TeamMsgAckInfo. The results
 * are kept in propertyList in stream order for getPropertyList. The raw maps go into a separate
 * local list only so they can be logged with the result code when a header is attached.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.ArrayList;
import java.util.List;

@ResponseId(services = {8, 31}, command = "29")
public class TeamMsgAckCountResponse extends Response {
    private List<TeamMsgAckInfo> propertyList;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // Both lists are sized from this count; a count of 0 yields empty lists.
        int num = input.readInt();
        propertyList = new ArrayList<>(num);

        List<SparseValueMap> rawData = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            SparseValueMap packetReader = VarIntCodec.readIntStringMap(input);
            rawData.add(packetReader);
            // The long under key 0 becomes a decimal string, so 12345 becomes "12345". The strings
            // under keys 102, 1 and 103 and the integers under keys 100 and 101 are passed to the
            // constructor in that order.
            TeamMsgAckInfo info = new TeamMsgAckInfo(String.valueOf(packetReader.getLong(0)),
                    packetReader.getString(102),
                    packetReader.getString(1),
                    packetReader.getInteger(100),
                    packetReader.getInteger(101),
					packetReader.getString(103));
            propertyList.add(info);
        }

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ TeamMsgAckCountResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "propertyList", rawData);
            NimLog.logLine("************ TeamMsgAckCountResponse end ****************");
        }

        return null;
    }

    public List<TeamMsgAckInfo> getPropertyList() {
        return propertyList;
    }
}
