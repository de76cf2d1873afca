/*
 * Decodes the members of a server role. It reads a count and then that many packed properties.
 * Each property is converted into a role-member model, and the raw form is kept for the log. When
 * a header exists, the code and raw records are logged. getRoleMemberList returns the models after
 * deserialize.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleMemberImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRoleMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取圈组服务器角色下的成员列表
 */
@ResponseId(service = 24, command = "75")
public class QChatGetMembersFromServerRoleResponse extends Response {

    /**
     * Null until deserialize; then one role member per record, in arrival order, and empty for a
     * count of zero.
     */
    private List<QChatServerRoleMember> roleMemberList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        roleMemberList = new ArrayList<>();

        // Despite its name, this list holds the raw role-member properties and exists only for
        // logging.
        List<SparseValueMap> blackWhiteList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            blackWhiteList.add(property);
            // The two lists are appended in step, so index i in each is the same record.
            roleMemberList.add(QChatServerRoleMemberImpl.fromProperty(property));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetMembersFromServerRoleResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw records are logged under the name roleMemberList.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "roleMemberList", blackWhiteList);
            NimLog.logLine("************ QChatGetMembersFromServerRoleResponse end ****************");
        }

        return null;
    }

    public List<QChatServerRoleMember> getRoleMemberList() {
        return roleMemberList;
    }
}
