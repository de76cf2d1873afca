/*
 * Decodes the reply to creating a server role into a QChatServerRoleImpl. parseResponse reads one
 * property and logs it with the result code when a header is attached. It then converts the
 * property through QChatServerRoleImpl.fromProperty. getServerRole returns the implementation type
 * itself rather than the QChatServerRole interface.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;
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
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        Property property = PropertyReader.readProperty(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatCreateServerRoleResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            PacketLog.logBanner("************ QChatCreateServerRoleResponse end ****************");
        }

        // Converted after logging, so a property that fails to convert is still in the log.
        serverRole = QChatServerRoleImpl.fromProperty(property);

        return null;
    }

    public QChatServerRoleImpl getServerRole() {
        return serverRole;
    }
}
