/*
 * Decodes the reply to a request to join a server, whose body may be empty. parseResponse reads
 * and converts a property into ApplyServerMemberInfo only when bytes remain in the unpacker. It
 * then logs the result code and the property, which is null for an empty body, when a header is
 * attached. getServerMemberInfo returns the converted info or null.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatInviteApplyMemberInfoImpl;

@ResponseId(serviceId = 24, commandId = "39")
public class ApplyServerJoinResponse extends Response {

    /**
     * Null when the reply body was empty, so callers must check before use.
     */
    private QChatInviteApplyMemberInfoImpl serverMemberInfo;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {

        // 响应体可能为空，此时不带成员信息
        SparseValueMap property = null;
        // Guarding on available() keeps readProperty from reading past the end of an empty body;
        // without it an empty reply would fail to parse.
        if (unpacker.remaining() > 0) {
            property = VarIntCodec.readIntStringMap(unpacker);
            serverMemberInfo = QChatInviteApplyMemberInfoImpl.fromProperty(property);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatApplyServerJoinResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            // property may be null here when no body was present, and it is logged that way.
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "applyServerMemberInfo", property);
            NimLog.logBanner("************ QChatApplyServerJoinResponse end ****************");
        }

        return null;
    }

    public QChatInviteApplyMemberInfoImpl getServerMemberInfo() {
        return serverMemberInfo;
    }
}
