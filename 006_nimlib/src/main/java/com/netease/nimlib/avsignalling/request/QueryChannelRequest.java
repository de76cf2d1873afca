package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for a channel's information and members; the channel goes under tag 2, where the replies
 * carry it. Command 15, answered by ChannelInfoResponse.
 */
public final class QueryChannelRequest extends BaseRequest {

    private final String channelId;

    public QueryChannelRequest(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap params = new SparseValueMap();
        params.put(2, channelId);
        return new PackWriter().put(params);
    }
}
