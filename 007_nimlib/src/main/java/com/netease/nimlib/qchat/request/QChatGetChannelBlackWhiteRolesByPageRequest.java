/*
 * Requests one page of a channel's black or white role list. The property map is rebuilt from the
 * param on each packRequest call. Keys 1 to 4 always hold the server id, channel id, list type and
 * time tag, and key 5 holds the limit only when one is given. The map is then written as the body
 * and logged.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.qchat.param.QChatGetChannelBlackWhiteRolesByPageParam;

/**
 * 分页获取频道身份组黑白名单
 */
public class QChatGetChannelBlackWhiteRolesByPageRequest extends BaseRequest {

    private final QChatGetChannelBlackWhiteRolesByPageParam param;

    public QChatGetChannelBlackWhiteRolesByPageRequest(QChatGetChannelBlackWhiteRolesByPageParam param) {
        this.param = param;
    }

    @Override
    public PackWriter packRequest() {

        SparseValueMap property = new SparseValueMap();
        property.putLong(1, param.getServerId());
        property.putLong(2, param.getChannelId());
        // getType() must not be null, because its getValue() supplies key 3.
        property.putInt(3, param.getType().getValue());
        property.putLong(4, param.getTimeTag());
        // A null limit omits key 5, so no page size is sent.
        if (param.getLimit() != null) {
            property.putInt(5, param.getLimit().intValue());
        }

        PackWriter writer = new PackWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelBlackWhiteRolesByPageRequest end ****************");
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 55;
    }
}
