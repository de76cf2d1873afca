/*
 * Passes a caller-built search map through unchanged. The keyword and channel must already be in
 * it. This request goes to service 24, not the service 25 that the channel mute requests use.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Searches a channel's members by a keyword (service 24, command 95), with the query ChannelServiceImpl builds.
 */
public class QChatSearchChannelMembersRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatSearchChannelMembersRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        // The map is written as the whole body. The request keeps the caller's map, so changes
        // made to it before packing are sent.
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 95;
    }
}
