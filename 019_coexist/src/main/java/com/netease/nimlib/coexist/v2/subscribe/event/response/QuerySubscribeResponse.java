/*
 * Decodes replies to service 19 commands 6 and 7, which carry an int count followed by that many
 * int-keyed string maps. The list is built and logged only when bytes remain, and is kept for
 * getSubscribeResults.
 */
package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.List;

@ResponseId(service = 19, command = {"6", "7"})
public class QuerySubscribeResponse extends Response {

    private List<SparseValueMap> subscribeResults;

    @Override
    public PackReader unpackBody(PackReader packetBuffer) throws Exception {

        // An empty body skips both decoding and logging, leaving subscribeResults null.
        if (packetBuffer.remaining() > 0){
            int size = packetBuffer.readInt();
            // A count of 0 or less also leaves the list null rather than empty; a count of 2 reads
            // two maps in order.
            if(size > 0){
                subscribeResults = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    SparseValueMap every = VarIntCodec.readIntStringMap(packetBuffer);
                    subscribeResults.add(every);
                }
            }

            PacketHeader packetInfo = getHeader();
            if (packetInfo != null) {
                NimLog.info("************ V2QuerySubscribeResponse begin ****************");
                NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "subscribeResults", subscribeResults);
                NimLog.info("************ V2QuerySubscribeResponse end ****************");
            }
        }

        return null;
    }

    // Returns the stored list itself, which may be null.
    public List<SparseValueMap> getSubscribeResults() {
        return subscribeResults;
    }
}
