/*
 * Decodes the reply to service 19 command 1 as an int-keyed string map, logs it with the header's
 * service and command ids, and keeps it for getData.
 */
package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.log.NimLog;

@ResponseId(service = 19, command = "1")
public class PublishEventResponse extends Response {
    private SparseValueMap data;

    @Override
    public PackReader unpackBody(PackReader packetBuffer) throws Exception {
        // The whole body is read as one map, with no check on remaining bytes.
        data = VarIntCodec.readIntStringMap(packetBuffer);

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.info("************ V2PublishEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "property", data);
            NimLog.info("************ V2PublishEventResponse end ****************");
        }

        return null;
    }

    /**
     * Returns the stored map itself, which is null until unpackBody has run.
     */
    public SparseValueMap getData() {
        return data;
    }
}
