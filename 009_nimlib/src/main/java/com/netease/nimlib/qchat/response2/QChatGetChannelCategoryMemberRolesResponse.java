/*
 * Decodes the roles a given member holds in a channel category. The reply has no paging data: a
 * count comes first, then that many packed properties. Each property is turned into a channel
 * category member role, while the raw properties are kept for logging.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryMemberRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取子分组指定用户的身份组列表
 */
@ResponseId(serviceId = 24, commandId = "90")
public class QChatGetChannelCategoryMemberRolesResponse extends Response {

    private List<QChatChannelCategoryMemberRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Read straight from the start of the body, because this class extends Response directly
        // and no base parsing runs before it.
        int fieldCount = packet.readInt();

        roleList = new ArrayList<>();

        List<SparseValueMap> itemList = new ArrayList<>();
        // A count of 4 yields four role objects in the order received; zero gives an empty list.
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannelCategoryMemberRole role = QChatChannelCategoryMemberRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoryMemberRolesResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoryMemberRolesResponse end ****************");
        }

        // Results are read through getRoleList; the return value carries nothing.
        return null;
    }

    /**
     * Null before parseResponse has run.
     */
    public List<QChatChannelCategoryMemberRole> getRoleList() {
        return roleList;
    }
}
