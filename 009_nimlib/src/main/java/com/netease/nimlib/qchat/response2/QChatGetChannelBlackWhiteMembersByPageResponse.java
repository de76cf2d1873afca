/*
 * Decodes one page of channel blacklist or whitelist members. The paged base class parses first,
 * and then a count and that many packed properties follow. Each property becomes a server member,
 * and the raw properties are kept only so they can be logged.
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
 * 服务器子频道根据页码查询黑白名单用户
 */
@ResponseId(serviceId = 24, commandId = "57")
public class QChatGetChannelBlackWhiteMembersByPageResponse extends QChatPagedResponse {

    private List<QChatServerMember> memberList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Must run before the count is read, because the unpacker is sequential and whatever the
        // base class consumes comes before the list.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        memberList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        // A count of zero or less skips the loop, leaving an empty list rather than null.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerMember member = QChatServerMemberImpl.fromProperty(item);
            memberList.add(member);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelBlackWhiteMembersByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "memberList", itemList);
            NimLog.printLine("************ QChatGetChannelBlackWhiteMembersByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Returns null until parseResponse has run.
     */
    public List<QChatServerMember> getMemberList() {
        return memberList;
    }
}
