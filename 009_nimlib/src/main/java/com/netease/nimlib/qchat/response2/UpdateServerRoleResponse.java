/*
 * Decodes the reply to a server-role update into one QChatServerRole. parseResponse reads a single
 * property and, when a header is attached, logs the result code and the raw property. Only after
 * logging does it convert the property, so the raw packet is already in the log if conversion
 * throws. getRole returns the converted role.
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

@ResponseId(serviceId = 24, commandId = "63")
public class UpdateServerRoleResponse extends Response {

    /**
     * Null until the conversion at the end of parseResponse succeeds.
     */
    private QChatServerRole role;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatUpdateServerRoleResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatUpdateServerRoleResponse end ****************");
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
