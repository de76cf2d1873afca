/*
 * Decodes the complete channel blacklist or whitelist role list. A leading count tells how many
 * packed properties follow. Each is turned into a server role, and the same properties are
 * collected separately so the log shows them as received.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器子频道查询黑白名单身份组
 */
@ResponseId(serviceId = 24, commandId = "58")
public class QChatGetChannelBlackWhiteRolesResponse extends Response {

    private List<QChatServerRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        int fieldCount = packet.readInt();

        // Replaced on every parse, so a second call discards the previous roles instead of
        // appending to them.
        roleList = new ArrayList<>();

        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerRole role = QChatServerRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        PacketHeader header = getHeader();
        // Without a header the roles are still parsed; only the logging is skipped.
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelBlackWhiteRolesResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelBlackWhiteRolesResponse end ****************");
        }

        return null;
    }

    /**
     * Null before parseResponse; empty when the count was zero.
     */
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }
}
