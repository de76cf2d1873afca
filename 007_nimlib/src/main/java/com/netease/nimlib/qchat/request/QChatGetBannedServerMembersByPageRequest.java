/*
 * Requests one page of banned server members. The constructor fills the property map once, so
 * every packRequest call writes and logs that same map.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 分页获取服务器中被封禁的成员
 */
public class QChatGetBannedServerMembersByPageRequest extends BaseRequest {

    private final SparseValueMap property = new SparseValueMap();

    /**
     * Keys 1 and 2 are always set. limit is boxed, so null leaves key 3 out: serverId 5, timeTag 0
     * and limit null give a map with keys 1 and 2 only, while limit 20 adds key 3 = 20.
     */
    public QChatGetBannedServerMembersByPageRequest(long serverId, long timeTag, Integer limit) {
        property.putLong(1, serverId);
        property.putLong(2, timeTag);
        if (limit != null) {
            property.putInt(3, limit.intValue());
        }
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetBannedServerMembersByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetBannedServerMembersByPageRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 105;
    }
}
