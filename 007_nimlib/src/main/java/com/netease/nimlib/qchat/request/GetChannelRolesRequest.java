/*
 * Packs a paged query for the role settings in a server channel. Unlike the member query, it
 * copies the param's values into the property map once, in the constructor. packRequest only
 * writes that map, logs it under service 24 and command 68, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelRolesParam;

/**
 * 【圈组】分页查询服务器频道中的身份组配置
 */
public class GetChannelRolesRequest extends BaseRequest {
    /**
     * Filled once by the constructor; later changes to the param object do not reach this map.
     */
    private final SparseValueMap property = new SparseValueMap();

    public GetChannelRolesRequest(QChatGetChannelRolesParam param) {
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        property.putLong(3, param.getTimeTag());

        // The limit is optional: when it is null, tag 4 is left out and only tags 1 to 3 are sent.
        Integer limit = param.getLimit();
        if (limit != null) {
            property.putInt(4, limit);
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelRolesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelRolesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 68; // 0x44
    }
}
