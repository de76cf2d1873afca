/*
 * Packs a paged listing of a server's channels. The constructor stores the server ID, the channel
 * ID cursor and an optional limit under tags 1 to 3. packRequest writes that map, logs it under
 * service 24 and command 52, and returns the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 【圈组】分页获取所有服务器频道
 */
public class GetChannelsByPageRequest extends BaseRequest {

    private final SparseValueMap property = new SparseValueMap();

    public GetChannelsByPageRequest(long serverId, long channelIdCusor, Integer limit) {
        property.putLong(1, serverId);
        property.putLong(2, channelIdCusor);
        // For example, arguments (5, 0, null) store only tags 1 and 2, while (5, 0, 20) also store
        // 20 under tag 3.
        if (limit != null) {
            property.putInt(3, limit);
        }
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        //属性信息
        writer.putProperty(property);

        NimLog.logBanner("************ QChatGetChannelsByPageRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ QChatGetChannelsByPageRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 52; // 0x34
    }
}
