/*
 * Decodes the reply listing the members on a channel or category black or white list. The count
 * comes first, then that many packed properties. Each property is kept in raw form for the log and
 * also converted into a server-member model for callers. Logging of the code and raw records
 * happens only when a packet header exists. getMemberList returns the converted models after
 * deserialize.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取频道/分组黑/白名单成员列表
 */
@ResponseId(service = 24, command = "118")
public class QChatGetExistingChannelCategoryBlackWhiteMembersResponse extends Response {

    /**
     * Null until deserialize; then one converted member per record, in wire order. A count of zero
     * leaves it empty.
     */
    private List<QChatServerMember> memberList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        memberList = new ArrayList<>();

        // The raw properties are kept alongside the models only so the log shows exactly what
        // arrived.
        List<SparseValueMap> blackWhiteList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            blackWhiteList.add(property);
            // The same property feeds both lists, so index i in each refers to the same record.
            memberList.add(QChatServerMemberImpl.fromProperty(property));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetExistingChannelCategoryBlackWhiteMembersResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw records are logged under the name memberList, not the converted models.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "memberList", blackWhiteList);
            NimLog.logLine("************ QChatGetExistingChannelCategoryBlackWhiteMembersResponse end ****************");
        }

        return null;
    }

    public List<QChatServerMember> getMemberList() {
        return memberList;
    }
}
