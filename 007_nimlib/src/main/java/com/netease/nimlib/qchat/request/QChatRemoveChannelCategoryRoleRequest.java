/*
 * Sends three longs, serverId, categoryId and roleId, as a positional body under service id 24 and
 * command id 84, then logs each one on its own line. All three values are taken from the param
 * object in the constructor, so the request is a fixed snapshot.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryRoleParam;

/**
 * 删除频道分组身份组请求
 */
public class QChatRemoveChannelCategoryRoleRequest extends BaseRequest {

    private final long serverId;
    private final long categoryId;
    private final long roleId;

    public QChatRemoveChannelCategoryRoleRequest(QChatRemoveChannelCategoryRoleParam param) {
        this.serverId = param.getServerId();
        this.categoryId = param.getCategoryId();
        this.roleId = param.getRoleId();
    }

    @Override
    public PackWriter packRequest() {
        // Write order is the layout: swapping categoryId and roleId would still produce a body of
        // three longs, just with the ids in the wrong slots.
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        packetWriter.putLong(categoryId);
        packetWriter.putLong(roleId);

        NimLog.logSeparator("************ QChatRemoveChannelCategoryRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "categoryId = " + categoryId);
        NimLog.logRequest(getServiceId(), getCommandId(), "roleId = " + roleId);
        NimLog.logSeparator("************ QChatRemoveChannelCategoryRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 84;
    }
}
