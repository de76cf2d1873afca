/*
 * Packs a query for the member role settings of one channel category. The caller fills the
 * property map, and packRequest writes it, logs it under service 24 and command 90, and returns
 * the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】 查询指定分组中的成员身份组配置
 */
public class GetChannelCategoryMemberRolesRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetChannelCategoryMemberRolesRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // No values are checked or added here; the caller owns what the map contains.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryMemberRolesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryMemberRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 90; // 0x5a
    }
}
