/*
 * Sends a property map built by the caller, unchanged. The request keeps the caller's map rather
 * than a copy, so any change made to it before packing shows up in the packet.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Mutes or unmutes accounts in a channel (service 25, command 15), with the query ChannelServiceImpl builds.
 */
public class QChatChannelMuteRequest extends BaseRequest {

    private final SparseValueMap property;

    public QChatChannelMuteRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public PackWriter packRequest() {
        // Logs the map under this request's own service and command ids, before the map is
        // written.
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        return new PackWriter().writeMarshallable(property);
    }

    @Override
    public byte getServiceId() {
        return 25;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
