package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.marshal.PacketWrapper;

/**
 * 踢人
 */
public class KickMemberRequest extends BaseRequest {
    private String account;
    private String notifyExtension;

    public KickMemberRequest(String account, String notifyExtension) {
        this.account = account;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public byte getCommandType() {
        return 0x11;
    }

    @Override
    public PacketWrapper toPacket() {
        // Fields are positional: account first, then notifyExtension. Swapping the two puts
        // changes which value the receiver reads as each.
        PacketWrapper packet = new PacketWrapper();
        packet.putString(account);
        packet.putString(notifyExtension);

        NimLog.logDivider("************ KickMemberRequest begin ****************");
        NimLog.logField(getProtocolType(), getCommandType(), "account = " + account);
        NimLog.logField(getProtocolType(), getCommandType(), "notifyExtension = " + notifyExtension);
        NimLog.logDivider("************ KickMemberRequest end ****************");

        return packet;
    }
}
