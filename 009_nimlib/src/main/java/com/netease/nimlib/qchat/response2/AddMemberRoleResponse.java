/*
 * Decodes the reply to adding a member to a role into a QChatMemberRole. parseResponse reads one
 * property and logs it with the result code when a header is attached. It then converts the
 * property through QChatMemberRoleImpl.fromProperty, and getMemberRole returns that object.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatMemberRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMemberRole;

/**
 * 添加成员至身份组响应
 */

@ResponseId(serviceId = 24, commandId = "69")
public class AddMemberRoleResponse extends Response {

    /**
     * Null before parseResponse runs or if conversion throws; set only by the last step of
     * parsing.
     */
    private QChatMemberRole memberRole;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatAddMemberRoleResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatAddMemberRoleResponse end ****************");
        }

        // Conversion follows the log calls, so the raw property is visible in the log even if this
        // line fails.
        memberRole = QChatMemberRoleImpl.fromProperty(property);

        return null;
    }

    public QChatMemberRole getMemberRole() {
        return memberRole;
    }
}
