package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 申请入群确认包(0x08 0x1F 0x0D)
 */
@ResponseId(services = {8, 31}, command = "13")
public class JoinApplyResponse extends Response {
    private SparseValueMap tinfo;
    private boolean teamMember;

    /**
     * Code 808 carries the team as a success does (the account is not a member of it yet), so its
     * body is read too.
     */
    @Override
    protected boolean treatAsSuccess() {
        return getResCode() == 808;
    }

    protected boolean needsTeamMember() {
        return true;
    }

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // Code 808 also carries the property set; otherwise it is present only on a success. It
        // must be read before the membership byte.
        if (getResCode() == 808 || isSuccess()) {
            tinfo = VarIntCodec.readIntStringMap(input);
        }

        // Code 808 always means not a member. A membership byte follows only on compressed
        // requests, and uncompressed ones assume membership. In neither case tinfo stays null and
        // teamMember false.
        if (getResCode() == 808) {
            teamMember = false;
        } else if (isSuccess()) {
            teamMember = getHeader().isCompressed() ? input.readByte() == 1 : true;
        }

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ JoinApplyResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logProperty(request.getServiceId(), request.getCommandId(), "tinfo", tinfo);
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "isTeamMember = " + teamMember);
            NimLog.logLine("************ JoinApplyResponse end ****************");
        }

        return null;
    }

    public SparseValueMap getTinfo() {
        return tinfo;
    }

    public boolean isTeamMember() {
        return teamMember;
    }
}
