/*
 * Packs a paged query for the channels inside a channel category. packRequest writes the property
 * map given to the constructor unchanged, logs it under service 24 and command 120, and returns
 * the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取频道分组下的频道
 */
public class GetChannelsInCategoryByPageRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetChannelsInCategoryByPageRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // Every tag, including any paging cursor, must already be set by the caller, because
        // nothing is added here.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelsInCategoryByPageRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelsInCategoryByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 120; // 0x78
    }
}
