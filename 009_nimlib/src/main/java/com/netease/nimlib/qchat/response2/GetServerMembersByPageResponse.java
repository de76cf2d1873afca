/*
 * Decodes a paged server member reply: PagedResponse.decode first reads its own leading fields,
 * then this class reads a count and that many property records, converting each with
 * QChatServerMemberImpl.fromProperty. Both reads consume the same Unpacker in sequence, so the
 * super call must stay first. The raw records are logged when a packet header is attached.
 * getServerMembers returns null until decode runs.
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
 * 分页查询服务器成员列表响应<br>
 * Constant[id] = 47
 */
@ResponseId(serviceId = 24, commandId = "47")
public class GetServerMembersByPageResponse extends QChatPagedResponse {

    /**
     * One member per record, in wire order.
     */
    private List<QChatServerMember> serverMembers;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Must run before the count is read; moving or dropping it would misalign every following
        // read.
        super.unpackBody(unpack);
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
            NimLog.logSection("************ QChatGetServerMembersByPageResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "serverMemberList", serverMemberList);
            NimLog.logSection("************ QChatGetServerMembersByPageResponse end ****************");
        }

        // Always null; the members are read through getServerMembers.
        return null;
    }


    public List<QChatServerMember> getServerMembers() {
        return serverMembers;
    }

}
