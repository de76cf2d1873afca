/*
 * Decodes a reply holding a long time tag followed by a counted list of property maps. The tag is
 * stored in timetag and the maps, in stream order, in tinfos. Both are exposed through getters
 * once unpackBody has run, and both are logged with the result code if a header is attached.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步群信息确认(0x08 0x1F 0x6D)
 */
@ResponseId(services = {8, 31}, command = "109")
public class SyncTInfoResponse extends Response {
    private List<SparseValueMap> tinfos;
    private long timetag;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // The tag comes first in the body, so it must be read before the count; swapping the two
        // reads would misread every later field.
        timetag = input.readLong();

        int size = input.readInt();
        tinfos = new ArrayList<SparseValueMap>(size);
        // For example, a count of 3 reads three maps one after another with readIntStringMap.
        for (int i = 0; i < size; i++) {
            tinfos.add(VarIntCodec.readIntStringMap(input));
        }

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ SyncTInfoResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logPropertyList(request.getServiceId(), request.getCommandId(), "tinfos", tinfos);
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "timetag = " + timetag);
            NimLog.logLine("************ SyncTInfoResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getTinfos() {
        return tinfos;
    }

    public long getTimetag() {
        return timetag;
    }
}
