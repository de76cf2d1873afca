/*
 * Parses this reply's body, which is one int-keyed property map read through VarIntCodec. The map
 * is kept in tinfo for getTinfo and is logged with the result code when a header is attached.
 */
package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {8, 31}, command = "21")
public class InviteAcceptResponse extends Response {
    // Set only by unpackBody; before that call it is null.
    private SparseValueMap tinfo;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        tinfo = VarIntCodec.readIntStringMap(input);

        PacketHeader request = getHeader();
        // A missing header only skips logging; tinfo has already been read by this point.
        if (request != null) {
            NimLog.logLine("************ InviteAcceptResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logProperty(request.getServiceId(), request.getCommandId(), "tinfo", tinfo);
            NimLog.logLine("************ InviteAcceptResponse end ****************");
        }

        return null;
    }

    public SparseValueMap getTinfo() {
        return tinfo;
    }
}
