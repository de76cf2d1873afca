/*
 * Builds the service 15, command 3 request to close a channel. Key 3 is the channel id, key 21 is
 * the permanent flag as 1 or 0, and key 20 is the custom info. The map is filled once in the
 * constructor, and packRequest writes that same map on every call.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public final class ChannelCloseRequest extends BaseRequest {

    private SparseValueMap params;

    // request
    private String channelId;

    public ChannelCloseRequest(String channelId, boolean permanent, String customInfo) {
        this.channelId = channelId;

        this.params = new SparseValueMap();
        this.params.put(3, channelId);
        this.params.put(21, permanent ? 1 : 0);  // permanent
        this.params.put(20, customInfo);  // custom info
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 3;
    }

    @Override
    public final PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.put(params);
        return packet;
    }

    public final String getChannelId() {
        return channelId;
    }

}
