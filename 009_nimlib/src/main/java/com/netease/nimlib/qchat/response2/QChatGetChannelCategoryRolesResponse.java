/*
 * Decodes a batch of channel category roles. The body is a count followed by that many packed
 * properties. Each property becomes a channel category role, and the same properties are also
 * collected so the log can show them unconverted.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量获取子分组身份组信息
 */
@ResponseId(serviceId = 24, commandId = "86")
public class QChatGetChannelCategoryRolesResponse extends Response {

    private List<QChatChannelCategoryRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        int fieldCount = packet.readInt();

        // Assigned before the loop, so even a zero count leaves a non-null, empty list.
        roleList = new ArrayList<>();

        List<SparseValueMap> itemList = new ArrayList<>();
        // Each iteration consumes exactly one property; the loop stops after the stated count,
        // however much data follows in the packet.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannelCategoryRole role = QChatChannelCategoryRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoryRolesResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoryRolesResponse end ****************");
        }

        return null;
    }

    /**
     * Null until parsing; otherwise the roles in wire order.
     */
    public List<QChatChannelCategoryRole> getRoleList() {
        return roleList;
    }
}
