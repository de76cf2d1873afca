/*
 * Decodes the server roles a user has joined. The reply is a count followed by that many packed
 * properties. Each property is converted into a member-role model, and the raw form is kept for
 * logging. The result code and the raw records are logged only when a packet header exists.
 * getRoleList returns the models after deserialize.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取圈组用户加入的服务器角色列表
 */
@ResponseId(service = 24, command = "72")
public class QChatGetMemberRolesResponse extends Response {

    /**
     * Null until deserialize; then one member role per record, in wire order, and empty when the
     * count is zero.
     */
    private List<QChatMemberRole> roleList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        roleList = new ArrayList<>();

        // Held only so the log shows the records as received.
        List<SparseValueMap> roleMemberList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            roleMemberList.add(property);
            // Both lists grow together, so index i matches across them.
            roleList.add(QChatMemberRoleImpl.fromProperty(property));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMemberRolesResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw properties are logged under the name roleList.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "roleList", roleMemberList);
            NimLog.logLine("************ QChatGetMemberRolesResponse end ****************");
        }

        return null;
    }

    public List<QChatMemberRole> getRoleList() {
        return roleList;
    }
}
