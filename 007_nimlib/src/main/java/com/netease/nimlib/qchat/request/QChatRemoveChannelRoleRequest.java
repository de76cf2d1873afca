/*
 * Removes a role from a channel by writing serverId, channelId and roleId as three consecutive
 * longs, tagged with service id 24 and command id 66. The constructor snapshots the three ids from
 * the param, and packRequest writes and logs them in the same order.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelRoleParam;

/**
 * 删除频道身份组请求
 */
public class QChatRemoveChannelRoleRequest extends BaseRequest {

    private final long serverId;
    private final long channelId;
    private final long roleId;

    public QChatRemoveChannelRoleRequest(QChatRemoveChannelRoleParam param) {
        this.serverId = param.getServerId();
        this.channelId = param.getChannelId();
        this.roleId = param.getRoleId();
    }

    @Override
    public PackWriter packRequest() {
        // All three fields share one type, so only this order tells them apart in the body; ids 1,
        // 2 and 3 are sent as server 1, channel 2, role 3.
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        packetWriter.putLong(channelId);
        packetWriter.putLong(roleId);

        NimLog.logSeparator("************ QChatRemoveChannelRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "channelId = " + channelId);
        NimLog.logRequest(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logSeparator("************ QChatRemoveChannelRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 66;
    }
}
