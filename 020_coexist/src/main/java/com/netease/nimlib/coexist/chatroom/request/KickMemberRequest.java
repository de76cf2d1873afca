package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.coexist.log.NimLogger;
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

        NimLogger.logDivider("************ KickMemberRequest begin ****************");
        NimLogger.logField(getProtocolType(), getCommandType(), "account = " + account);
        NimLogger.logField(getProtocolType(), getCommandType(), "notifyExtension = " + notifyExtension);
        NimLogger.logDivider("************ KickMemberRequest end ****************");

        return packet;
    }
}
