/*
 * Requests one page of a channel's black or white member list. Each packRequest call rebuilds the
 * property map from the stored param, so changes made to the param after construction appear in
 * the next packet. Keys 1 to 4 always come from the server id, channel id, list type and time tag.
 * Key 5 carries the limit only when it is set.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteMembersByPageParam;

/**
 * 分页获取频道成员黑白名单
 */
public class QChatGetChannelBlackWhiteMembersByPageRequest extends BaseRequest {

    private final QChatGetChannelBlackWhiteMembersByPageParam param;

    public QChatGetChannelBlackWhiteMembersByPageRequest(QChatGetChannelBlackWhiteMembersByPageParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {

        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        // getType() must be non-null; the int from its getValue() is what gets written.
        property.putInt(3, param.getType().getValue());
        property.putLong(4, param.getTimeTag());
        // A null limit leaves key 5 out entirely; no default value is sent.
        if (param.getLimit() != null) {
            property.putInt(5, param.getLimit().intValue());
        }

        PackWriter writer = new PackWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelBlackWhiteMembersByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelBlackWhiteMembersByPageRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 57;
    }
}
