/*
 * Deletes a server role by writing two untagged longs: the server id, then the role id. The
 * constructor copies both values out of the param, so later changes to that param object do not
 * reach the packet.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatDeleteServerRoleParam;

/**
 * 删除身份组
 */
public class QChatDeleteServerRoleRequest extends BaseRequest {

    private final long serverId;

    private final long roleId;

    public QChatDeleteServerRoleRequest(QChatDeleteServerRoleParam param) {
        this.serverId = param.getServerId();
        this.roleId = param.getRoleId();
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Order matters: neither value is tagged, so the server id must come before the role id.
        writer.writeLong(serverId);
        writer.writeLong(roleId);

        NimLog.logDivider("************ QChatDeleteServerRoleRequest begin ****************");
        NimLog.logProtocol(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logProtocol(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logDivider("************ QChatDeleteServerRoleRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 62;
    }
}
