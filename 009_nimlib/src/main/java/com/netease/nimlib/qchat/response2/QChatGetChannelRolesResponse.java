/*
 * Decodes the roles of a channel in a single, unpaged reply. A count leads the body, followed by
 * that many packed properties. Each is converted into a channel role, with the raw properties kept
 * in parallel for the log.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取子频道身份组
 */
@ResponseId(serviceId = 24, commandId = "68")
public class QChatGetChannelRolesResponse extends Response {

    private List<QChatChannelRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // No paging data comes first here, since no base parsing is invoked before this read.
        int fieldCount = packet.readInt();

        // Rebuilt on every parse, replacing earlier results.
        roleList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannelRole role = QChatChannelRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        // Roles are parsed whether or not a header exists; only the log output needs it.
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelRolesResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelRolesResponse end ****************");
        }

        return null;
    }

    /**
     * Null until parsing has run.
     */
    public List<QChatChannelRole> getRoleList() {
        return roleList;
    }
}
