/*
 * The constructor fills the tag map once, and packRequest hands that same map to a new PackWriter
 * on each call. Service 15 is shared with the query and control requests, so the command id is
 * what tells them apart.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Creates a channel: its type (1), name (2) and extension (7). Command 1, answered by
 * ChannelInfoResponse.
 */
public final class CreateChannelRequest extends BaseRequest {

    private final SparseValueMap params = new SparseValueMap();

    public CreateChannelRequest(int type, String channelName, String channelExt) {
        params.put(1, type);
        params.put(2, channelName);
        params.put(7, channelExt);
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().put(params);
    }
}
