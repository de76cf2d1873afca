/*
 * Decodes two string lists in order, failed accids and then banned accids, and then, only if bytes
 * remain in the Unpacker, one property converted into an InviteServerMemberInfo. Because the
 * trailing property is optional, a reply that ends after the two lists still decodes and leaves
 * inviteServerMemberInfo null. All three values are logged when a packet header is attached. The
 * getters return null until decode runs.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatInviteApplyServerMemberInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请服务器成员加入响应<br>
 * Constant[id] = 36
 */
@ResponseId(serviceId = 24, commandId = "36")
public class InviteServerMembersResponse extends Response {

    /**
     * Accounts listed first in the body.
     */
    private List<String> failedAccids;

    /**
     * Accounts listed second in the body.
     */
    private List<String> bannedAccids;

    /**
     * Stays null when the reply has no trailing property.
     */
    private QChatInviteApplyServerMemberInfoImpl inviteServerMemberInfo;


    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {

        // Wrapping in a new ArrayList gives the field its own list, separate from the collection
        // readStrings returned.
        this.failedAccids = new ArrayList<>(VarIntCodec.readStringList(unpack));

        this.bannedAccids = new ArrayList<>(VarIntCodec.readStringList(unpack));

        SparseValueMap memberInfo = null;
        // The read is attempted only when bytes remain, so a reply ending after the two lists
        // leaves both memberInfo and the field null.
        if (unpack.remaining() > 0) {
            memberInfo = VarIntCodec.readIntStringMap(unpack);
            inviteServerMemberInfo = QChatInviteApplyServerMemberInfoImpl.fromProperty(memberInfo);
        }
        PacketHeader header = getHeader();
        if (header != null) { //打client日志用
            NimLog.logSection("************ QChatInviteServerMembersResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "failedAccids", failedAccids);
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "bannedAccids", bannedAccids);
            // memberInfo may be null here and is then logged as null.
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "inviteServerMemberInfo", memberInfo);
            NimLog.logSection("************ QChatInviteServerMembersResponse end ****************");
        }
        // Always null; results are read through the getters.
        return null;
    }

    public List<String> getFailedAccids() {
        return failedAccids;
    }

    public List<String> getBannedAccids() {
        return bannedAccids;
    }

    public QChatInviteApplyServerMemberInfoImpl getInviteServerMemberInfo() {
        return inviteServerMemberInfo;
    }
}
