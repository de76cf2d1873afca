/*
 * Decodes the reply that lists the accids found among member roles. A count-prefixed run of packed
 * properties is read, and each one becomes a member-role model from which only the accid is kept.
 * The result code and the accids are logged when a packet header exists. getAccidList exposes the
 * list once deserialize has run.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取圈组服务器下成员的身份组所包含的accid列表
 */
@ResponseId(service = 24, command = "79")
public class QChatGetExistingAccidsOfMemberRolesResponse extends Response {

    /**
     * Null before deserialize; then one accid per record, in the order the records arrived.
     */
    private List<String> accidList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();

        accidList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Reading a full property for each record keeps the reader aligned for the next one.
            accidList.add(QChatMemberRoleImpl.fromProperty(VarIntCodec.readIntStringMap(unpack)).getAccid());
        }

        PacketHeader packetInfo = getHeader();

        // With no header, nothing is logged, but the list is already complete.
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetExistingAccidsOfMemberRolesResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "accidList", accidList);
            NimLog.logLine("************ QChatGetExistingAccidsOfMemberRolesResponse end ****************");
        }

        return null;
    }

    public List<String> getAccidList() {
        return accidList;
    }
}
