/*
 * Decodes a page of mute history. It extends BaseResponse, and the base class handles the reader
 * before the record count is read. The records themselves are kept as raw packed properties. When
 * a header exists, the result code and the records are logged, and getMemberList hands them to
 * callers.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取禁言历史
 */
@ResponseId(service = 25, command = "17")
public class QChatGetMuteHistoryByPageResponse extends BaseResponse {

    /**
     * Null until deserialize; then the raw records of this page, in wire order.
     */
    private List<Property> memberList;

    @Override
    public Unpack deserialize(Unpack unpack) throws Exception {
        // Must run before the count is read, because the count comes from wherever the base class
        // leaves the shared reader.
        super.deserialize(unpack);
        int count = unpack.readInt();

        memberList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // Records stay unconverted, so callers read their fields themselves.
            memberList.add(PackHelper.readProperty(unpack));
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

    public List<Property> getMemberList() {
        return memberList;
    }
}
