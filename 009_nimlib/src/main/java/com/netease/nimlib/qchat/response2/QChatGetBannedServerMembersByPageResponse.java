/*
 * Reads a banned-member page in two steps. The base class reads the paging property first and
 * leaves the reader at the items. This class then reads a count and decodes that many property
 * maps into members, in order.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.qchat.model.QChatBannedServerMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatBannedServerMember;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a server's banned members (service 24, command 105): the paging property, then the
 * count and one property per member.
 */
@ResponseId(serviceId = 24, commandId = "105")
public class QChatGetBannedServerMembersByPageResponse extends QChatPagedResponse {

    private List<QChatBannedServerMember> memberList;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // This call must come first. It reads the paging property and moves the reader past it, so
        // the count is read from the right position.
        super.unpackBody(reader);
        // A count of 0 gives an empty list, not null. The list is created with the count as its
        // capacity.
        int count = reader.readInt();
        memberList = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            memberList.add(QChatBannedServerMemberImpl.fromProperty(VarIntCodec.readIntStringMap(reader)));
        }
        return null;
    }

    /**
     * Null until unpackBody has run.
     */
    public List<QChatBannedServerMember> getMemberList() {
        return memberList;
    }
}
