/*
 * Encodes a channel-category delete as a single long, the category id, with no property map, and
 * logs the id between divider lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 删除频道分组 RequestData
 */
public class QChatDeleteChannelCategoryRequest extends BaseRequest {

    private long categoryId;

    public QChatDeleteChannelCategoryRequest(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // The id is written by position with no tag key, unlike the map-based requests in this
        // package.
        writer.writeLong(categoryId);

        NimLog.logDivider("************ QChatDeleteChannelCategoryRequest begin ****************");
        NimLog.logProtocol(getServiceId(), getCommandId(), "categoryId = " + categoryId);
        NimLog.logDivider("************ QChatDeleteChannelCategoryRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 110;
    }

}
