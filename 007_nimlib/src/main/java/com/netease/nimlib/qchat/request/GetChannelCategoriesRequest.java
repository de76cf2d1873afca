package com.netease.nimlib.qchat.request;

import com.netease.nimlib.protocol.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.pack.PacketUtils;
import com.netease.nimlib.push.packet.pack.PacketWriter;

import java.util.List;

/**
 * 【圈组】根据id获取频道分组信息请求
 */
public class GetChannelCategoriesRequest extends BaseRequest {

    private final List<Long> categoryIds;

    /**
     * The list is kept by reference, so changes made before buildPacket are what get sent.
     */
    public GetChannelCategoriesRequest(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public PacketWriter buildPacket() {
        PacketWriter writer = new PacketWriter();
        // 分组Id列表
        if (categoryIds != null) {
            // A null list writes nothing and leaves the body empty; a non-null list, even an empty
            // one, goes to writeLongList.
            PacketUtils.writeLongList(writer, categoryIds);
        }

        NimLog.logBanner("************ QChatGetChannelCategoriesRequest begin ****************");
        // The list is logged even when null, so a null here means the body was empty.
        NimLog.logRequestField(getServiceType(), getCommand(), "categoryIds", categoryIds);
        NimLog.logBanner("************ QChatGetChannelCategoriesRequest end ****************");
        return writer;
    }

    public byte getServiceType() {
        return 24;
    }

    @Override
    public byte getCommand() {
        return 112; // 0x70
    }
}
