/*
 * Decodes a reply that starts directly with a member count, followed by that many property records
 * converted with QChatServerMemberImpl.fromProperty into serverMembers in wire order. Unlike the
 * paged member reply it extends Response and reads no leading paging fields, so the count is the
 * first value in the body. The raw records are logged when a packet header is attached.
 * getServerMembers returns null until decode runs.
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
 * 批量查询服务器成员响应<br>
 * Constant[id] = 46
 */
@ResponseId(serviceId = 24, commandId = "46")
public class GetServerMembersResponse extends Response {

    /**
     * One member per record, in wire order; empty when the count is zero.
     */
    private List<QChatServerMember> serverMembers;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // First value of the body; nothing precedes it here.
        int count = unpack.readInt();
        serverMembers = new ArrayList<>();
        // Raw properties kept only for logging.
        List<SparseValueMap> serverMemberList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            serverMemberList.add(value);
            serverMembers.add(QChatServerMemberImpl.fromProperty(value));
        }

        PacketHeader header = getHeader();
        if (header != null) { // 打client日志用
            NimLog.logSection("************ QChatGetServerMembersResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "serverMemberList", serverMemberList);
            NimLog.logSection("************ QChatGetServerMembersResponse end ****************");
        }

        // Always null; the members are read through getServerMembers.
        return null;
    }


    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }

}
