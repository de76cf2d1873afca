/*
 * Packs a ban or unban of one chatroom member for service 36, command 40; the reply is decoded by
 * the member response annotated with command "40". The constructor stores three values, and
 * packRequest writes them in a fixed order and then logs each one.
 */
package com.netease.nimlib.coexist.v2.chatroom.memberrequest;

import com.netease.nimlib.coexist.chatroom.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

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
    public byte getServiceId() {
        return 36;
    }

    public byte getCommandId() {
        return 40;
    }

    public PackWriter packRequest() {
        PackWriter buffer = new PackWriter();

        // Fields carry no tags: account, flag and extension are written in this order, so
        // reordering these three calls changes the wire layout.
        buffer.putString(targetAccount);
        buffer.putBoolean(isSet);
        buffer.putString(notifyExtension);

        NimLog.logSeparator("************ V2SetChatroomMemberBannedRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "targetAccount = " + targetAccount);
        NimLog.logRequest(getServiceId(), getCommandId(), "isSet = " + isSet);
        NimLog.logRequest(getServiceId(), getCommandId(), "notifyExtension = " + notifyExtension);
        NimLog.logSeparator("************ V2SetChatroomMemberBannedRequest end ****************");

        return buffer;
    }
}
