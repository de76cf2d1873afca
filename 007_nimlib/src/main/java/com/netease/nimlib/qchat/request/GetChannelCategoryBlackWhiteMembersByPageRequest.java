/*
 * Packs a paged query for a channel category's blacklist or whitelist members. The caller builds
 * the whole property map, and packRequest writes it unchanged, logs it under service 24 and
 * command 116, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取频道分组的黑白名单成员
 */
public class GetChannelCategoryBlackWhiteMembersByPageRequest extends BaseRequest {

    private final SparseValueMap property;

    public GetChannelCategoryBlackWhiteMembersByPageRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // This class adds no fields of its own, so paging and filter tags must already be in the
        // map the caller passed in.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteMembersByPageRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteMembersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 116; // 0x74
    }
}
