/*
 * Decodes the reply to service 19 command 3 as a list of account strings, logs it, and hands out
 * copies through getFailedAccounts.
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

@ResponseId(service = 19, command = "3")
public class SubscribeEventResponse extends Response {
    private List<String> failedAccounts;

    @Override
    public PackReader unpackBody(PackReader packetBuffer) throws Exception {

        // The list is read without checking remaining bytes, unlike the unsubscribe response.
        failedAccounts = VarIntCodec.readStringList(packetBuffer);

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.info("************ V2SubscribeEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "failedAccounts", failedAccounts);
            NimLog.info("************ V2SubscribeEventResponse end ****************");
        }
        return null;

    }

    /**
     * Never returns null: a missing list gives a new empty ArrayList, and otherwise the caller
     * gets a fresh copy, so changes the caller makes do not reach the stored list.
     */
    public ArrayList<String> getFailedAccounts() {
        if(failedAccounts == null){
            return new ArrayList<>();
        } else{
            ArrayList<String> res = new ArrayList<>(failedAccounts.size());
            res.addAll(failedAccounts);
            return res;
        }
    }
}
