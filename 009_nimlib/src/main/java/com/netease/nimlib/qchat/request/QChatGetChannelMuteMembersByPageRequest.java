/*
 * Passes a caller-built paging query through unchanged. The request holds the caller's map, so
 * changes made to it before packing are sent.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A page of a channel's muted members (service 25, command 16), with the query ChannelServiceImpl builds.
 */
public class QChatGetChannelMuteMembersByPageRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatGetChannelMuteMembersByPageRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        // The body is only the map. The page size and position must already be in it, because
        // nothing is added here.
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
