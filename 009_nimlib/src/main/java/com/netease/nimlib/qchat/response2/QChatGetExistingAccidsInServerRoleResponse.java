/*
 * Decodes the reply that lists the accids already present in a server role. Each record on the
 * wire is a packed property that is turned into a role-member model, and only its accid is kept.
 * The result code and the list are logged when a packet header is present. Callers read the list
 * through getAccidList after deserialize has run.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleMemberImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取圈组服务器身份组下已存在的accid列表
 */
@ResponseId(service = 24, command = "81")
public class QChatGetExistingAccidsInServerRoleResponse extends Response {

    /**
     * Null until deserialize runs; afterwards it holds one accid per record, in wire order.
     */
    private List<String> accidList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();

        accidList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            // The whole property is read for each record, so the reader moves past every record
            // even though only the accid is kept.
            accidList.add(QChatServerRoleMemberImpl.fromProperty(VarIntCodec.readIntStringMap(unpack)).getAccid());
        }

        PacketHeader packetInfo = getHeader();

        // Logging is skipped when no header is attached; the list is still filled either way.
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetExistingAccidsInServerRoleResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "accidList", accidList);
            NimLog.logLine("************ QChatGetExistingAccidsInServerRoleResponse end ****************");
        }

        // The decoded data is kept in the field, not returned.
        return null;
    }

    public List<String> getAccidList() {
        return accidList;
    }
}
