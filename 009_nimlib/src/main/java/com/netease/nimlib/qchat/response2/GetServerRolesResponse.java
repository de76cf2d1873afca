/*
 * Decodes a counted list of role property records into QChatServerRole objects and, from the same
 * records, collects the ids of roles whose tag 12 is non-zero into memberRoleIds. Both collections
 * are built in one pass, so each role is converted and checked together. decode must run before
 * the getters, which return null until then. The raw records and the id set are logged when a
 * packet header is attached.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询身份组信息响应<br>
 * Constant[id] = 64
 */
@ResponseId(serviceId = 24, commandId = "64")
public class GetServerRolesResponse extends Response {

    private List<QChatServerRole> roles;

    /**
     * Subset of the ids in roles, chosen by tag 12 of each record.
     */
    private Set<Long> memberRoleIds;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        // Pre-sized from the count; a negative count makes the ArrayList constructor throw.
        roles = new ArrayList<>(count);
        // A set, so a role id that appears twice is stored once.
        memberRoleIds = new HashSet<>();
        List<SparseValueMap> serverRoleList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            serverRoleList.add(property);
            QChatServerRole role = QChatServerRoleImpl.fromProperty(property);
            roles.add(role);
            // Tag 12 is read without a has check; for example, roles 10 and 11 where only 11 has
            // tag 12 equal to 1 give memberRoleIds {11}.
            boolean isMember = property.getInteger(12) != 0;
            if (isMember) {
                memberRoleIds.add(role.getRoleId());
            }
        }

        PacketHeader header = getHeader();
        if (header != null) { // 打client日志用
            NimLog.logSection("************ QChatGetServerRolesResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "roleList", serverRoleList);
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "isMemberSet", memberRoleIds);
            NimLog.logSection("************ QChatGetServerRolesResponse end ****************");
        }

        // Always null; results are read through the getters.
        return null;
    }

    public List<QChatServerRole> getRoles() {
        return roles;
    }

    public Set<Long> getMemberRoleIds() {
        return memberRoleIds;
    }

}
