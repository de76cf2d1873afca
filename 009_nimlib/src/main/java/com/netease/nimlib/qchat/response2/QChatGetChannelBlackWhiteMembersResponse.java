/*
 * Decodes the full channel blacklist or whitelist member set in one reply. The body starts
 * directly with an item count, with no paging data before it. Each following packed property
 * becomes a server member, while a parallel list of raw properties feeds the log.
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
 * 服务器子频道查询黑白名单用户
 */
@ResponseId(serviceId = 24, commandId = "59")
public class QChatGetChannelBlackWhiteMembersResponse extends Response {

    private List<QChatServerMember> memberList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Read first because the unpacker is consumed in order; the count fixes how many
        // properties are unpacked after it.
        int fieldCount = packet.readInt();

        memberList = new ArrayList<>();

        List<SparseValueMap> itemList = new ArrayList<>();
        // For a count of 3 the loop unpacks exactly three properties and yields three members in
        // wire order; zero yields an empty list.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerMember member = QChatServerMemberImpl.fromProperty(item);
            memberList.add(member);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelBlackWhiteMembersResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "memberList", itemList);
            NimLog.printLine("************ QChatGetChannelBlackWhiteMembersResponse end ****************");
        }

        return null;
    }

    public List<QChatServerMember> getMemberList() {
        return memberList;
    }
}
