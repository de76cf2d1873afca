/*
 * Packs a lookup of channel categories by their IDs. packRequest writes the list held since
 * construction as a VarIntCodec collection, logs it under service 24 and command 112, and returns
 * the writer.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.List;

/**
 * 【圈组】根据id获取频道分组信息请求
 */
public class GetChannelCategoriesRequest extends BaseRequest {

    private final List<Long> categoryIds;

    public GetChannelCategoriesRequest(List<Long> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // 分组Id列表
        if (categoryIds != null) {
            // Reached only for a non-null list; with null, the returned writer stays empty while
            // the log still records the field as null.
            VarIntCodec.writeCollection(writer, categoryIds);
        }

        NimLog.logBanner("************ QChatGetChannelCategoriesRequest begin ****************");
        NimLog.logRequestField(getServiceId(), getCommandId(), "categoryIds", categoryIds);
        NimLog.logBanner("************ QChatGetChannelCategoriesRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 112; // 0x70
    }
}
