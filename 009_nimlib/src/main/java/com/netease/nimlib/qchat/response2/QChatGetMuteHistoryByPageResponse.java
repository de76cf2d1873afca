/*
 * Decodes a page of mute history. It extends QChatPagedResponse, and the base class handles the reader
 * before the record count is read. The records themselves are kept as raw packed properties. When
 * a header exists, the result code and the records are logged, and getMemberList hands them to
 * callers.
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
 * 获取禁言历史
 */
@ResponseId(service = 25, command = "17")
public class QChatGetMuteHistoryByPageResponse extends QChatPagedResponse {

    /**
     * Null until deserialize; then the raw records of this page, in wire order.
     */
    private List<SparseValueMap> memberList;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Must run before the count is read, because the count comes from wherever the base class
        // leaves the shared reader.
        super.unpackBody(unpack);
        int count = unpack.readInt();

        memberList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Records stay unconverted, so callers read their fields themselves.
            memberList.add(VarIntCodec.readIntStringMap(unpack));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMuteHistoryByPageResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "memberList", memberList);
            NimLog.logLine("************ QChatGetMuteHistoryByPageResponse end ****************");
        }

        return null;
    }

    public List<SparseValueMap> getMemberList() {
        return memberList;
    }
}
