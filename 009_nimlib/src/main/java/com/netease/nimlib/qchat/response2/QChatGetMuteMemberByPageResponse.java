/*
 * Decodes a page of muted members. It extends QChatPagedResponse and calls the base decode on the reader
 * before reading the record count. That many packed properties follow and are kept unconverted.
 * When a header exists, the code and the records are logged. getMemberList returns the raw
 * records.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页获取禁言成员
 */
@ResponseId(service = 25, command = "16")
public class QChatGetMuteMemberByPageResponse extends QChatPagedResponse {

    /**
     * Null until deserialize; then the raw records of this page, in arrival order.
     */
    private List<SparseValueMap> memberList;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // This call comes first, because the count read next depends on where the base class
        // leaves the reader.
        super.unpackBody(unpack);
        int count = unpack.readInt();

        memberList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // No conversion is done here; callers interpret the properties.
            memberList.add(VarIntCodec.readIntStringMap(unpack));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMuteMemberByPageResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "memberList", memberList);
            NimLog.logLine("************ QChatGetMuteMemberByPageResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMemberList() {
        return memberList;
    }
}
