/*
 * Packs a paged query for one server's invite and application history. packRequest writes the
 * property map given at construction, logs it under service 24 and command 124, and returns the
 * writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取一个服务器的邀请申请历史
 */
public class GetInviteApplyHistoryByServerRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetInviteApplyHistoryByServerRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Server and paging tags come from the caller's map; nothing is added here.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetInviteApplyHistoryByServerRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetInviteApplyHistoryByServerRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 124; // 0x7c
    }
}
