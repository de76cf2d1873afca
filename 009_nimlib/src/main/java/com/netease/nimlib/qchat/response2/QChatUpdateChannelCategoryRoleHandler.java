/*
 * Handles the reply to changing a role's permissions under a category (service 24, command 85).
 * handlePacket reads one property and logs it with the result code when a header is present. It
 * then builds a QChatChannelCategoryRole with QChatChannelCategoryRoleParser, which
 * getCategoryRole exposes.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatChannelCategoryRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategoryRole;

/**
 * 修改类目下身分组权限
 */
@ResponseId(service = 24, command = "85")
public class QChatUpdateChannelCategoryRoleHandler extends Response {

    /**
     * Null until handlePacket has run; afterwards it holds the parser's result.
     */
    private QChatChannelCategoryRole categoryRole;

    @Override
    public PackReader unpackBody(PackReader res) throws Exception {
        // One property is read and shared by the log lines and the parser, so it must be read
        // before either.
        SparseValueMap property = VarIntCodec.readIntStringMap(res);

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryRoleResponse begin" + " ****************");
            NimLog.logMessage(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logLine("************ " + "QChatUpdateChannelCategoryRoleResponse end" + " ****************");
        }

        // Parsing comes after logging, so the raw property is recorded even if the parser throws.
        categoryRole = QChatChannelCategoryRoleImpl.fromProperty(property);

        return null;
    }

    public QChatChannelCategoryRole getCategoryRole() {
        return categoryRole;
    }
}
