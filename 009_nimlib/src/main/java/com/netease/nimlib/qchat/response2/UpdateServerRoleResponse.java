/*
 * Decodes the reply to a server-role update into one QChatServerRole. parseResponse reads a single
 * property and, when a header is attached, logs the result code and the raw property. Only after
 * logging does it convert the property, so the raw packet is already in the log if conversion
 * throws. getRole returns the converted role.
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
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

@ResponseId(serviceId = 24, commandId = "63")
public class UpdateServerRoleResponse extends Response {

    /**
     * Null until the conversion at the end of parseResponse succeeds.
     */
    private QChatServerRole role;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {
        Property property = PropertyReader.readProperty(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatUpdateServerRoleResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            PacketLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            PacketLog.logBanner("************ QChatUpdateServerRoleResponse end ****************");
        }

        // Conversion comes after logging, so the raw property is recorded even when fromProperty
        // fails on it.
        role = QChatServerRoleImpl.fromProperty(property);

        return null;
    }

    public QChatServerRole getRole() {
        return role;
    }
}
