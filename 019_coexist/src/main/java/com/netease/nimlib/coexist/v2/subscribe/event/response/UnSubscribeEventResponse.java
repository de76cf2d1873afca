/*
 * Decodes the reply to service 19 commands 4 and 5 as an optional list of account strings, logs
 * it, and hands out copies through getFailedAccounts.
 */
package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.List;

@ResponseId(service = 19, command = {"4", "5"})
public class UnSubscribeEventResponse extends Response {

    private List<String> failedAccounts;
    @Override
    public PackReader unpackBody(PackReader packetBuffer) throws Exception {
        // A null buffer returns at once, with no decoding and no logging.
        if(packetBuffer == null){
            return null;
        }
        // An empty body leaves failedAccounts null, which the getter turns into an empty list.
        if(packetBuffer.remaining() > 0){
            failedAccounts = VarIntCodec.readStringList(packetBuffer);
        }
        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.info("************ V2UnSubscribeEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "failedAccounts", failedAccounts);
            NimLog.info("************ V2UnSubscribeEventResponse end ****************");
        }
        return null;

    }

    // Returns a new list on each call, empty when nothing was decoded, so callers cannot change
    // the stored field.
    public List<String> getFailedAccounts() {
        if(failedAccounts == null){
            return new ArrayList<>();
        } else{
            List<String> res = new ArrayList<>(failedAccounts.size());
            res.addAll(failedAccounts);
            return res;
        }
    }
}
