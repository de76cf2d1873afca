/*
 * Sends a property map that the caller has already built as the whole body of the request for
 * adding a role to a channel category. The class does no encoding of its own: packRequest writes
 * the map once and logs it between begin and end lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * 为频道分组添加身份组
 */
public class QChatAddChannelCategoryRoleRequest extends BaseRequest {

    /**
     * Holds the caller's map by reference, so any change made to it before packRequest runs ends
     * up in the packet.
     */
    private final SparseValueMap property;

    public QChatAddChannelCategoryRoleRequest(SparseValueMap property) {
        this.property = property;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 83;
    }

    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putProperty(property);
        NimLog.logLine("************ QChatAddChannelCategoryRoleRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logLine("************ QChatAddChannelCategoryRoleRequest end ****************");
        return packet;
    }
}
