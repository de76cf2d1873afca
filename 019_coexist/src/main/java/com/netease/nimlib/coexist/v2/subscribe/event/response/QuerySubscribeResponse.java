package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.PacketCommand;
import com.netease.nimlib.coexist.push.packet.PacketInfo;
import com.netease.nimlib.coexist.push.packet.property.PacketReader;
import com.netease.nimlib.coexist.push.packet.unpack.PacketBuffer;
import com.netease.nimlib.coexist.push.packet.unpack.PacketParser;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves sub-commands 6 and 7. Both replies carry a count followed by that many property
 * sets, read in order.
 */
@PacketCommand(cmd = 19, subCmds = {"6", "7"})
public class QuerySubscribeResponse extends AIResponse {

    private List<PacketReader> subscribeResults;

    @Override
    public PacketBuffer unpack(PacketBuffer packetBuffer) throws Exception {

        // When a() is not positive, nothing is read or logged and subscribeResults stays null.
        if (packetBuffer.a() > 0){
            int size = packetBuffer.g();
            // A count of zero or less also leaves subscribeResults null rather than empty, so
            // getSubscribeResults may return null.
            if(size > 0){
                subscribeResults = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    PacketReader every = PacketParser.parseReader(packetBuffer);
                    subscribeResults.add(every);
                }
            }

            PacketInfo packetInfo = getPacketInfo();
            if (packetInfo != null) {
                NimLog.info("************ V2QuerySubscribeResponse begin ****************");
                NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCmdId(), packetInfo.getSubCmdId(), "subscribeResults", subscribeResults);
                NimLog.info("************ V2QuerySubscribeResponse end ****************");
            }
        }

        return null;
    }

    public List<PacketReader> getSubscribeResults() {
        return subscribeResults;
    }
}
