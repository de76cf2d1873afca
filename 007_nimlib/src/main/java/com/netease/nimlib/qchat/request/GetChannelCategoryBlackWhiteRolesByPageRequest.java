/*
 * Packs a paged query for a channel category's blacklist or whitelist roles. packRequest writes
 * the property map supplied at construction as is, logs it under service 24 and command 114, and
 * returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取频道分组的黑白名单身份组
 */
public class GetChannelCategoryBlackWhiteRolesByPageRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetChannelCategoryBlackWhiteRolesByPageRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The map is used exactly as given; any tag the caller left out is simply absent from the
        // packet.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteRolesByPageRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelCategoryBlackWhiteRolesByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 114; // 0x72
    }
}
