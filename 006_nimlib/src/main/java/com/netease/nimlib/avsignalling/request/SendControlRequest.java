package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A control command to the channel's members, or to one account: channel id (3), account (11),
 * the command's data (20). Command 10, answered by ChannelNoopResponse.
 */
public final class SendControlRequest extends BaseRequest {

    private final SparseValueMap params = new SparseValueMap();

    public SendControlRequest(String channelId, String accountId, String customInfo) {
        params.put(3, channelId);
        params.put(11, accountId);
        params.put(20, customInfo);
    }

    @Override
    public byte getServiceId() {
        return 15;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().put(params);
    }
}
