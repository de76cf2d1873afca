/*
 * Decodes one page of channel blacklist or whitelist roles. The base class handles its part of the
 * packet first. The rest of the body is a count followed by that many packed properties, each
 * converted to a server role, with the raw properties retained for the log output.
 */
package com.netease.nimlib.qchat.response2;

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
 * 服务器子频道根据页码查询黑白名单身份组
 */
@ResponseId(serviceId = 24, commandId = "55")
public class QChatGetChannelBlackWhiteRolesByPageResponse extends QChatPagedResponse {

    private List<QChatServerRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Called first so the base class reads its part of the packet before the role count; the
        // reverse order would shift every read that follows.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        roleList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerRole role = QChatServerRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelBlackWhiteRolesByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelBlackWhiteRolesByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Holds roles in the order they were unpacked; null before parsing.
     */
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }
}
