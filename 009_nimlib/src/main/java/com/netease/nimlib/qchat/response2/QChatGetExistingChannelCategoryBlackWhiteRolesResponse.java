/*
 * Decodes the reply listing the roles on a channel or category black or white list. The reply is a
 * count followed by that many packed properties. Each property is stored raw for logging and
 * converted into a server-role model for callers. The code and raw records are logged only when a
 * packet header is attached. getRoleList exposes the models after deserialize.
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
 * 获取频道/分组黑/白名单身份组列表
 */
@ResponseId(service = 24, command = "117")
public class QChatGetExistingChannelCategoryBlackWhiteRolesResponse extends Response {

    /**
     * Null before deserialize; afterwards one role per record, in wire order, and empty when the
     * count is zero.
     */
    private List<QChatServerRole> roleList;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        roleList = new ArrayList<>();

        // This local list exists only to log the records as received.
        List<SparseValueMap> blackWhiteList = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpack);
            blackWhiteList.add(property);
            // Both lists are appended in the same step, so their indices match record for record.
            roleList.add(QChatServerRoleImpl.fromProperty(property));
        }

        PacketHeader packetInfo = getHeader();
        if (packetInfo != null) {
            NimLog.logLine("************ QChatGetExistingChannelCategoryBlackWhiteRolesResponse begin ****************");
            NimLog.logPacket(packetInfo.getServiceId(), packetInfo.getCommandId(), "code = " + getResultCode());
            // The raw properties are logged under the label roleList.
            NimLog.logList(packetInfo.getServiceId(), packetInfo.getCommandId(), "roleList", blackWhiteList);
            NimLog.logLine("************ QChatGetExistingChannelCategoryBlackWhiteRolesResponse end ****************");
        }

        return null;
    }

    public List<QChatServerRole> getRoleList() {
        return roleList;
    }
}
