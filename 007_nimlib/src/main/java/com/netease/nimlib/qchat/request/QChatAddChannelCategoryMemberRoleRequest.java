/*
 * Sends one caller-built SparseValueMap as the whole request body: packRequest writes it with
 * putProperty, logs it between begin and end separator lines, and returns the writer. The service
 * and command ids returned below (24 and 87) are also what those log calls read.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 添加频道分组成员身份组请求
 */
public class QChatAddChannelCategoryMemberRoleRequest extends BaseRequest {

    /**
     * Kept by reference, so any edits the caller makes to the map before packRequest runs end up
     * in the body.
     */
    private final SparseValueMap property;

    public QChatAddChannelCategoryMemberRoleRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packetWriter = new PackWriter();
        packetWriter.putProperty(property);

        NimLog.logSeparator("************ QChatAddChannelCategoryMemberRoleRequest begin ****************");
        NimLog.logRequestValue(getServiceId(), getCommandId(), "property", property);
        NimLog.logSeparator("************ QChatAddChannelCategoryMemberRoleRequest end ****************");

        return packetWriter;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 87;
    }
}
