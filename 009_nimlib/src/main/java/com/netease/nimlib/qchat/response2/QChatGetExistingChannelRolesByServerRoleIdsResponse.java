/*
 * Decodes the reply listing the channel roles that exist for a set of server role ids. It reads a
 * count and then that many packed properties. Each property is converted into a channel-role
 * model, and the raw form is kept for the log. Logging of the code and raw records needs a packet
 * header. getRoleList returns the models once deserialize has finished.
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
 * 获取服务器角色id列表下的已存在频道角色列表
 */
@ResponseId(service = 24, command = "78")
public class QChatGetExistingChannelRolesByServerRoleIdsResponse extends Response {

    /**
     * Null until deserialize; then one channel role per record, in arrival order, and empty for a
     * count of zero.
     */
    private List<QChatChannelRole> roleList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        roleList = new ArrayList<>();

        // The raw properties are collected only so the log can show the records unchanged.
        List<SparseValueMap> roleMemberList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            roleMemberList.add(property);
            // Index i of the model list and of the raw list describe the same record.
            roleList.add(QChatChannelRoleImpl.fromProperty(property));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetExistingChannelRolesByServerRoleIdsResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw records are logged, not the converted roles.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "roleList", roleMemberList);
            NimLog.logLine("************ QChatGetExistingChannelRolesByServerRoleIdsResponse end ****************");
        }

        return null;
    }

    public List<QChatChannelRole> getRoleList() {
        return roleList;
    }
}
