/*
 * Packs a query for the role settings of one channel category. packRequest writes the caller-built
 * property map, logs it under service 24 and command 86, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】 查询指定分组中的身份组配置
 */
public class GetChannelCategoryRolesRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetChannelCategoryRolesRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The map is written as a whole, so its tags come entirely from the caller.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryRolesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 86; // 0x56
    }
}
