/*
 * Reads a count and then that many property maps, building one TeamMsgAckInfo per map in the order
 * received and keeping them in propertyList. The undecoded maps are gathered in rawData only for
 * the log, which is written with the result code only when a header is present.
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

@ResponseId(services = {8, 31}, command = "31")
public class TeamMsgAckNotify extends Response {

    private List<TeamMsgAckInfo> propertyList;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // When num is 0 the loop is skipped and getPropertyList returns an empty list.
        int num = input.readInt();
        propertyList = new ArrayList<>(num);

        List<SparseValueMap> rawData = new ArrayList<>(num);
        for (int i = 0; i < num; ++i) {
            SparseValueMap packetReader = VarIntCodec.readIntStringMap(input);
            rawData.add(packetReader);
            // Each info takes, in order, the long under key 0 as a string, the strings under keys
            // 102 and 1, the integers under keys 100 and 101, and the string under key 103.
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
            NimLog.logLine("************ TeamMsgAckNotify begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "propertyList", rawData);
            NimLog.logLine("************ TeamMsgAckNotify end ****************");
        }

        return null;
    }

    public List<TeamMsgAckInfo> getPropertyList() {
        return propertyList;
    }
}
