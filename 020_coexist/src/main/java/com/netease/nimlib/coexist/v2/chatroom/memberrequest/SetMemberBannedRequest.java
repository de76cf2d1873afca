package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.push.packet.codec.PacketWrapper;

/**
 * Bans a member or lifts the ban, depending on isSet; SetMemberBannedResponse, which shares
 * command 40, decodes the reply.
 */
public class SetMemberBannedRequest extends BaseRequest {
    private String targetAccount;
    private boolean isSet;
    private String notifyExtension;

    public SetMemberBannedRequest(String targetAccount, boolean isSet, String notifyExtension) {
        this.targetAccount = targetAccount;
        this.isSet = isSet;
        this.notifyExtension = notifyExtension;
    }

    @Override
    public byte getProtocolType() {
        return 36;
    }

    public byte getSubCommand() {
        return 40;
    }

    public PacketWrapper buildPacket() {
        PacketWrapper buffer = new PacketWrapper();

        // Write order is the wire layout: account, flag, then extension; changing it changes the
        // packet.
        buffer.putString(targetAccount);
        buffer.putBoolean(isSet);
        buffer.putString(notifyExtension);

        NimLog.logSeparator("************ V2SetChatroomMemberBannedRequest begin ****************");
        NimLog.logRequest(getProtocolType(), getSubCommand(), "targetAccount = " + targetAccount);
        NimLog.logRequest(getProtocolType(), getSubCommand(), "isSet = " + isSet);
        NimLog.logRequest(getProtocolType(), getSubCommand(), "notifyExtension = " + notifyExtension);
        NimLog.logSeparator("************ V2SetChatroomMemberBannedRequest end ****************");

        return buffer;
    }
}
