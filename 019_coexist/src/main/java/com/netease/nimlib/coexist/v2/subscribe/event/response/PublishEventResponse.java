package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.PacketCommand;
import com.netease.nimlib.coexist.push.packet.PacketInfo;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;
import com.netease.nimlib.coexist.push.packet.unpack.PacketBuffer;
import com.netease.nimlib.coexist.push.packet.unpack.PacketParser;
import com.netease.nimlib.log.NimLog;

/**
 * Handles the reply to command 19, sub-command 1. The whole body is read as one tagged property
 * set.
 */
@PacketCommand(cmd = 19, subCmds = "1")
public class PublishEventResponse extends AIResponse {
    private PacketReader data;

    @Override
    public PacketBuffer unpack(PacketBuffer packetBuffer) throws Exception {
        // The data is parsed before logging so the log shows the properties. unpack always returns
        // null.
        data = PacketParser.parseReader(packetBuffer);

        PacketInfo packetInfo = getPacketInfo();
        if (packetInfo != null) {
            NimLog.info("************ V2PublishEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCmdId(), packetInfo.getSubCmdId(), "property", data);
            NimLog.info("************ V2PublishEventResponse end ****************");
        }

        return null;
    }

    public PacketReader getData() {
        return data;
    }
}
