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
 * Shared by sub-commands 4 and 5, which both reply with a string list of failed accounts.
 */
@PacketCommand(cmd = 19, subCmds = {"4", "5"})
public class UnSubscribeEventResponse extends AIResponse {

    private List<String> failedAccounts;
    @Override
    public PacketBuffer unpack(PacketBuffer packetBuffer) throws Exception {
        // A null buffer skips both parsing and logging.
        if(packetBuffer == null){
            return null;
        }
        // When a() is not positive, failedAccounts stays null and the log prints null.
        if(packetBuffer.a() > 0){
            failedAccounts = PacketParser.parseStrings(packetBuffer);
        }
        PacketInfo packetInfo = getPacketInfo();
        if (packetInfo != null) {
            NimLog.info("************ V2UnSubscribeEventResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCmdId(), packetInfo.getSubCmdId(), "failedAccounts", failedAccounts);
            NimLog.info("************ V2UnSubscribeEventResponse end ****************");
        }
        return null;

    }

    // Never returns null. Each call returns a fresh copy, so edits do not reach the stored list.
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
