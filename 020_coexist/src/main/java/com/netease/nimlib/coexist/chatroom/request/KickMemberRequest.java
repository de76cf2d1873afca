/*
 * Builds a kick-member request whose body is two strings, the target account followed by the
 * notification extension, and logs both fields after packing.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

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
    public byte getCommandId() {
        return 0x11;
    }

    /**
     * The order of the put calls fixes the field order in the body, so a reader must take account
     * before notifyExtension; logging runs after packing and does not change the packet.
     */
    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putString(account);
        packet.putString(notifyExtension);

        NimLog.logDivider("************ KickMemberRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "account = " + account);
        NimLog.logField(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        NimLog.logDivider("************ KickMemberRequest end ****************");

        return packet;
    }
}
