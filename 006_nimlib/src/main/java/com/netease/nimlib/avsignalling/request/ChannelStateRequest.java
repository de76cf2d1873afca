/*
 * Builds the service 15, command 9 request from InviteParams. Keys 3, 11 and 12 hold the channel,
 * account and request ids, key 21 holds the offline flag as 1 or 0, and key 20 holds the custom
 * info. The fields match the leave and open requests; only the command id differs.
 */
package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.data.InviteParams;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

public final class ChannelStateRequest extends BaseRequest {

    private SparseValueMap params;

    public ChannelStateRequest(InviteParams data) {
        this.params = new SparseValueMap();
        this.params.put(3, data.getChannelId());
        this.params.put(11, data.getAccountId());
        this.params.put(12, data.getRequestId());

        this.params.put(21, data.isOfflineEnabled() ? 1 : 0);  // permanent
        this.params.put(20, data.getCustomInfo());  // custom info
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 9;
    }

    @Override
    public final PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.put(params);
        return packet;
    }

}
