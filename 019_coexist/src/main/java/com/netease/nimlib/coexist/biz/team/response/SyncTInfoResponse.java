package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.marshal.PacketReader;
import com.netease.nimlib.coexist.push.packet.pack.PackHelper;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步群信息确认(0x08 0x1F 0x6D)
 */
@CmdInfo(ids = {8, 31}, key = "109")
public class SyncTInfoResponse extends AIResponse {
    private List<PacketReader> tinfos;
    private long timetag;

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // Wire order is the time tag first, then the count and that many property sets; swapping
        // the reads would misparse both.
        timetag = input.readLong();

        // A count of 0 gives an empty list; a negative count throws IllegalArgumentException from
        // the ArrayList constructor.
        int size = input.readInt();
        tinfos = new ArrayList<PacketReader>(size);
        for (int i = 0; i < size; i++) {
            tinfos.add(PackHelper.unpackProperty(input));
        }

        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ SyncTInfoResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "tinfos", tinfos);
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timetag = " + timetag);
            NimLog.logLine("************ SyncTInfoResponse end ****************");
        }

        return null;
    }

    // Returns the parsed list itself, null before parse() runs.
    public List<PacketReader> getTinfos() {
        return tinfos;
    }

    public long getTimetag() {
        return timetag;
    }
}
