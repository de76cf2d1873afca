/*
 * Decodes the reply to a request to join a server, whose body may be empty. parseResponse reads
 * and converts a property into ApplyServerMemberInfo only when bytes remain in the unpacker. It
 * then logs the result code and the property, which is null for an empty body, when a header is
 * attached. getServerMemberInfo returns the converted info or null.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.PacketLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.Property;
import com.netease.nimlib.push.packet.unpack.PropertyReader;
import com.netease.nimlib.push.packet.unpack.Unpacker;
import com.netease.nimlib.qchat.model.ApplyServerMemberInfo;

@ResponseId(serviceId = 24, commandId = "39")
public class ApplyServerJoinResponse extends Response {

    /**
     * Null when the reply body was empty, so callers must check before use.
     */
    private ApplyServerMemberInfo serverMemberInfo;

    @Override
    public Unpacker parseResponse(Unpacker unpacker) throws Exception {

        // 响应体可能为空，此时不带成员信息
        Property property = null;
        // Guarding on available() keeps readProperty from reading past the end of an empty body;
        // without it an empty reply would fail to parse.
        if (unpacker.available() > 0) {
            property = PropertyReader.readProperty(unpacker);
            serverMemberInfo = ApplyServerMemberInfo.fromProperty(property);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            PacketLog.logBanner("************ QChatApplyServerJoinResponse begin ****************");
            PacketLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            // property may be null here when no body was present, and it is logged that way.
            PacketLog.logProperty(header.getServiceId(), header.getCommandId(), "applyServerMemberInfo", property);
            PacketLog.logBanner("************ QChatApplyServerJoinResponse end ****************");
        }

        return null;
    }

    public ApplyServerMemberInfo getServerMemberInfo() {
        return serverMemberInfo;
    }
}
