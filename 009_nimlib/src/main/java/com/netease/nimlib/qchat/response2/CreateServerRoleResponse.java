/*
 * Decodes the reply to creating a server role into a QChatServerRoleImpl. parseResponse reads one
 * property and logs it with the result code when a header is attached. It then converts the
 * property through QChatServerRoleImpl.fromProperty. getServerRole returns the implementation type
 * itself rather than the QChatServerRole interface.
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

/**
 * 创建身份组响应
 */

@ResponseId(serviceId = 24, commandId = "61")
public class CreateServerRoleResponse extends Response {

    /**
     * Null before parsing finishes; typed as the implementation, so callers get its concrete
     * members.
     */
    private QChatServerRoleImpl serverRole;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatCreateServerRoleResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatCreateServerRoleResponse end ****************");
        }

        // Converted after logging, so a property that fails to convert is still in the log.
        serverRole = QChatServerRoleImpl.fromProperty(property);

        return null;
    }

    public QChatServerRoleImpl getServerRole() {
        return serverRole;
    }
}
