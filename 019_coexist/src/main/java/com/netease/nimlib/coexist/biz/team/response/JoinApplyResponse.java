package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.coexist.push.packet.marshal.PacketReader;
import com.netease.nimlib.coexist.push.packet.pack.PackHelper;
import com.netease.nimlib.coexist.push.packet.pack.Unpack;

/**
 * 申请入群确认包(0x08 0x1F 0x0D)
 */
@CmdInfo(ids = {8, 31}, key = "13")
public class JoinApplyResponse extends AIResponse {
    private PacketReader tinfo;
    private boolean teamMember;

    @Override
    protected boolean needsTeamMember() {
        return true;
    }

    @Override
    public Unpack parse(Unpack input) throws Exception {
        // Code 808 also carries the property set; otherwise it is present only when hasTeamInfo()
        // holds. It must be read before the membership byte.
        if (getCode() == 808 || hasTeamInfo()) {
            tinfo = PackHelper.unpackProperty(input);
        }

        // Code 808 always means not a member. A membership byte follows only on compressed
        // requests, and uncompressed ones assume membership. In neither case tinfo stays null and
        // teamMember false.
        if (getCode() == 808) {
            teamMember = false;
        } else if (hasTeamInfo()) {
            teamMember = getRequest().isCompress() ? input.readByte() == 1 : true;
        }

        PacketHeader request = getRequest();
        if (request != null) {
            NimLog.logLine("************ JoinApplyResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getCode());
            NimLog.logProperty(request.getServiceId(), request.getCommandId(), "tinfo", tinfo);
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "isTeamMember = " + teamMember);
            NimLog.logLine("************ JoinApplyResponse end ****************");
        }

        return null;
    }

    public PacketReader getTinfo() {
        return tinfo;
    }

    public boolean isTeamMember() {
        return teamMember;
    }
}
