/*
 * Decodes a counted list of property records into online member objects through
 * QChatRTCChannelOnlineMemberImpl.fromProperty. The count is read first and then exactly that many
 * properties, so members ends up in wire order with one entry per record. The raw properties are
 * kept beside the converted list only for logging, which happens when a packet header is attached.
 * getMembers returns null until decode has run.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatRTCChannelOnlineMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatRTCChannelOnlineMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 音视频频道房间在线列表
 */
@ResponseId(serviceId = 25, commandId = "4")
public class GetRTCChannelOnlineRoomMembersResponse extends Response {

    /**
     * Filled by decode in wire order; null before decode and empty when the count is zero.
     */
    private List<QChatRTCChannelOnlineMember> members;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        members = new ArrayList<>();
        // Raw copies of each record, used only for the log output below.
        List<SparseValueMap> memberList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            memberList.add(property);
            QChatRTCChannelOnlineMember member = QChatRTCChannelOnlineMemberImpl.fromProperty(property);
            members.add(member);
        }

        PacketHeader header = getHeader();
        // Without a header there are no ids to label the log lines, so logging is skipped.
        if (header != null) { // 打client日志用
            NimLog.logSection("************ QChatGetRTCChannelOnlineRoomMembersResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "memberList", memberList);
            NimLog.logSection("************ QChatGetRTCChannelOnlineRoomMembersResponse end ****************");
        }
        // Always null; the members are read through getMembers.
        return null;
    }

    public List<QChatRTCChannelOnlineMember> getMembers() {
        return members;
    }
}
