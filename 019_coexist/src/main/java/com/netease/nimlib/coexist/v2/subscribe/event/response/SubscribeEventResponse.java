package com.netease.nimlib.coexist.v2.subscribe.event.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.PacketCommand;
import com.netease.nimlib.coexist.push.packet.PacketInfo;
import com.netease.nimlib.coexist.push.packet.unpack.PacketBuffer;
import com.netease.nimlib.coexist.push.packet.unpack.PacketParser;
import com.netease.nimlib.log.NimLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to sub-command 3. The body is a string list of failed accounts.
 */
@PacketCommand(cmd = 19, subCmds = "3")
public class SubscribeEventResponse extends AIResponse {
    private List<String> failedAccounts;

    @Override
    public PacketBuffer unpack(PacketBuffer packetBuffer) throws Exception {

        // This is read without first testing a().
        failedAccounts = PacketParser.parseStrings(packetBuffer);

        PacketInfo packetInfo = getPacketInfo();
        if (packetInfo != null) {
            NimLog.info("************ V2SubscribeEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCmdId(), packetInfo.getSubCmdId(), "failedAccounts", failedAccounts);
            NimLog.info("************ V2SubscribeEventResponse end ****************");
        }
        return null;

    }

    /**
     * Never returns null. A missing list gives an empty one, and a filled one is copied, so
     * callers cannot change the stored list.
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
