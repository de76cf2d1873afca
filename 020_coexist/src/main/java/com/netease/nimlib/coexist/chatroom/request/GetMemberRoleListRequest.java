package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.builder.PacketListUtils;
import com.netease.nimlib.coexist.push.packet.builder.PacketWrapper;

import java.util.List;

/**
 * TYPE:16
 */
public class GetMemberRoleListRequest extends BaseRequest {

    private List<String> accounts;

    public GetMemberRoleListRequest(List<String> accounts) {
        this.accounts = accounts;
    }

    /**
     * The accounts list is the only field and is written as a single string list.
     */
    @Override
    public PacketWrapper buildPacket() {
        PacketWrapper packet = new PacketWrapper();

        PacketListUtils.putStringList(packet, accounts);

        NimLog.logBanner("************ GetMemberRoleListRequest begin ****************");
        NimLog.logList(getProtocolType(), getOpCode(), "accounts", accounts);
        NimLog.logBanner("************ GetMemberRoleListRequest end ****************");

        return packet;
    }

    @Override
    public byte getOpCode() {
        return 16;
    }
}
