/*
 * Wraps a caller-supplied property map as a request for one page of a server's channel categories.
 * packRequest writes the map as the entire body, then logs it between divider lines.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 分页获取服务器下的频道分组
 */
public class QChatGetChannelCategoriesByPageRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatGetChannelCategoriesByPageRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        // This class sets no paging keys itself: whatever keys the caller put in the map are all
        // the server receives.
        writer.writePacket(property);

        NimLog.logDivider("************ QChatGetChannelCategoriesByPageRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ QChatGetChannelCategoriesByPageRequest end ****************");

        return writer;
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 119;
    }
}
