/*
 * Removes a member's role from a channel category by sending three positional fields, serverId,
 * categoryId and accid, in that order, under service id 24 and command id 88. The constructor
 * copies these three values out of the param object, so the request does not depend on that object
 * afterward.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatRemoveChannelCategoryMemberRoleParam;

/**
 * 移除频道分组成员身份组请求
 */
public class QChatRemoveChannelCategoryMemberRoleRequest extends BaseRequest {

    private final long serverId;
    private final long categoryId;
    private final String accid;

    /**
     * Reads the param eagerly, so changes made to it after construction are not seen by
     * packRequest.
     */
    public QChatRemoveChannelCategoryMemberRoleRequest(QChatRemoveChannelCategoryMemberRoleParam param) {
        this.serverId = param.getServerId();
        this.categoryId = param.getCategoryId();
        this.accid = param.getAccid();
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putLong(serverId);
        packetWriter.putLong(categoryId);
        // accid comes last, after the two longs; reordering these writes changes the body layout.
        packetWriter.putString(accid);

        NimLog.logSeparator("************ QChatRemoveChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverId = " + serverId);
        NimLog.logRequest(getServiceId(), getCommandId(), "categoryId = " + categoryId);
        NimLog.logRequest(getServiceId(), getCommandId(), "accid = " + accid);
        NimLog.logSeparator("************ QChatRemoveChannelCategoryMemberRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 88;
    }
}
