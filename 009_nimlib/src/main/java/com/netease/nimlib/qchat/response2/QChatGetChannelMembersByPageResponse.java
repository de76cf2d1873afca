/*
 * Decodes one page of a channel's members. The paged base class parses first, and then a count and
 * that many packed properties are read. Each property is converted into a server member, and the
 * raw properties are gathered to be logged.
 */
package com.netease.nimlib.qchat.response2;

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
 * 服务器子频道根据页码查询成员
 */
@ResponseId(serviceId = 24, commandId = "53")
public class QChatGetChannelMembersByPageResponse extends QChatPagedResponse {

    private List<QChatServerMember> memberList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Placed first so the base class consumes its fields before the member count; moving it
        // after the loop would misread the packet.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        memberList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        // For a count of 2, two properties are unpacked and memberList ends with two members; zero
        // leaves it empty.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerMember member = QChatServerMemberImpl.fromProperty(item);
            memberList.add(member);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelMembersByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "memberList", itemList);
            NimLog.printLine("************ QChatGetChannelMembersByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Null before parseResponse runs.
     */
    public List<QChatServerMember> getMemberList() {
        return memberList;
    }
}
