/*
 * Packs a query for which given roles already sit on a channel category's blacklist or whitelist.
 * packRequest writes the property map from the constructor, logs it under service 24 and command
 * 117, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】查询频道分组中已存在的黑白名单身份组
 */
public class GetExistingChannelCategoryBlackWhiteRolesRequest extends BaseRequest {
    private final SparseValueMap property;

    public GetExistingChannelCategoryBlackWhiteRolesRequest(SparseValueMap property) {
        this.property = property;
    }


    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // No fields are added or validated; the caller fully decides the content of the map.
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetExistingChannelCategoryBlackWhiteRolesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetExistingChannelCategoryBlackWhiteRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 117; // 0x75
    }
}
