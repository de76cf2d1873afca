/*
 * Decodes one page of a channel category's blacklist or whitelist members. After the paged base
 * class parses its share, a count and that many packed properties are read. Each becomes a server
 * member, and the raw properties are kept to log them.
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
 * 查询频道分组的黑白名单用户列表（分页）
 */
@ResponseId(serviceId = 24, commandId = "116")
public class QChatGetChannelCategoryBlackWhiteMembersByPageResponse extends QChatPagedResponse {

    private List<QChatServerMember> memberList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The order matters: the base class reads from the same packet first, and the member count
        // follows whatever it consumes.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        memberList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        // Members keep wire order; a count of zero leaves memberList empty, not null.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerMember member = QChatServerMemberImpl.fromProperty(item);
            memberList.add(member);
        }

        // The member list is already filled at this point, even when no header is present.
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoryBlackWhiteMembersByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "memberList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoryBlackWhiteMembersByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Null until parseResponse runs.
     */
    public List<QChatServerMember> getMemberList() {
        return memberList;
    }
}
