/*
 * Decodes a counted list of property records into QChatServerRole objects through
 * QChatServerRoleImpl.fromProperty. The count is read first and then exactly that many records, so
 * roles keeps wire order with one role per record. The raw records, held in a list named
 * unreadInfoList, are logged under the label roleList when a packet header is attached. getRoles
 * returns null until decode runs.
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
 * 获取成员身份组响应<br>
 * Constant[id] = 76
 */
@ResponseId(serviceId = 24, commandId = "76")
public class GetServerRolesByAccidResponse extends Response {

    /**
     * Null before decode; empty when the count is zero.
     */
    private List<QChatServerRole> roles;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        int count = unpack.readInt();
        roles = new ArrayList<>();
        // Holds the raw role properties purely for the log call below.
        List<SparseValueMap> unreadInfoList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            SparseValueMap value = VarIntCodec.readIntStringMap(unpack);
            unreadInfoList.add(value);
            QChatServerRole info = QChatServerRoleImpl.fromProperty(value);
            roles.add(info);
        }
        PacketHeader header = getHeader();
        if (header != null) {//打client日志用
            NimLog.logSection("************ QChatGetServerRolesByAccidResponse begin ****************");
            NimLog.log(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logValue(header.getServiceId(), header.getCommandId(), "roleList", unreadInfoList);
            NimLog.logSection("************ QChatGetServerRolesByAccidResponse end ****************");
        }

        // Always null; the roles are read through getRoles.
        return null;
    }

    public List<QChatServerRole> getRoles() {
        return roles;
    }
}
