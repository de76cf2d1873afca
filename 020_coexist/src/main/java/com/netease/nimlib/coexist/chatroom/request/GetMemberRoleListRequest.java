/*
 * Packs command 16, whose body is the list of account strings written by
 * VarIntCodec.writeCollection; the list is also logged.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * TYPE:16
 */
public class GetMemberRoleListRequest extends BaseRequest {

    private List<String> accounts;

    public GetMemberRoleListRequest(List<String> accounts) {
        this.accounts = accounts;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        // This one collection is the whole body, and the codec decides how a null or empty list is
        // encoded.
        VarIntCodec.writeCollection(packet, accounts);

        NimLog.logBanner("************ GetMemberRoleListRequest begin ****************");
        NimLog.logList(getServiceId(), getCommandId(), "accounts", accounts);
        NimLog.logBanner("************ GetMemberRoleListRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
