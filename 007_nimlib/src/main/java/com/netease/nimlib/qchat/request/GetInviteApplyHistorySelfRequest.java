/*
 * Packs a paged query for the current user's own invite and application history. packRequest
 * writes the caller's property map, logs it under service 24 and command 125, and returns the
 * writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取自己的邀请申请历史
 */
public class GetInviteApplyHistorySelfRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetInviteApplyHistorySelfRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The map is used as given, so any paging cursor must already be set by the caller.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetInviteApplyHistorySelfRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetInviteApplyHistorySelfRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 125; // 0x7d
    }
}
