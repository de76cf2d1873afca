/*
 * Packs a paged query for the members of a server channel. It keeps the param object and builds a
 * fresh tagged property map from it each time packRequest runs. The map is then written, logged
 * under service 24 and command 53, and returned in the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelMembersByPageParam;

/**
 * 【圈组】分页获取服务器频道中的成员信息
 */
public class GetChannelMembersByPageRequest extends BaseRequest {

    private final QChatGetChannelMembersByPageParam param;

    public GetChannelMembersByPageRequest(QChatGetChannelMembersByPageParam param) {
        this.param = param;
    }

    public PackWriter packRequest() {
        // The map is rebuilt on every call, so it reflects the param's values at packing time, not
        // at construction.
        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        property.putLong(3, param.getTimeTag());
        // The limit goes under tag 4 only when set. For example, server 100, channel 200, time tag
        // 0 and a null limit give a map with tags 1 to 3 only.
        if (param.getLimit() != null) {
            property.putInt(4, param.getLimit());
        }

        PackWriter writer = new PackWriter();
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelMembersByPageRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelMembersByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 53; // 0x35
    }
}
