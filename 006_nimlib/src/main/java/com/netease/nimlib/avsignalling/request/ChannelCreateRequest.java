package com.netease.nimlib.avsignalling.request;

import com.netease.nimlib.avsignalling.data.InviteParams;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * Builds the service 15, command 6 request. Keys 3, 11 and 12 hold the channel, account and
 * request ids, key 20 the custom info, and key 21 the offline flag as 1 or 0. packRequest writes
 * the map that the constructor filled.
 */
public final class ChannelCreateRequest extends BaseRequest {

    private SparseValueMap params;

    public ChannelCreateRequest(InviteParams data) {
        this.params = new SparseValueMap();
        this.params.put(3, data.getChannelId());
        this.params.put(11, data.getAccountId());
        this.params.put(12, data.getRequestId());

        this.params.put(20, data.getCustomInfo());  // custom info
        this.params.put(21, data.isOfflineEnabled() ? 1 : 0);  // permanent

        // push
        SignallingPushConfig config = data.getPushConfig();
        // Push keys 13 to 16 are added only when a push config exists; with a null config they are
        // left out of the packet. Key 13 is 1 or 0 from needPush.
        if (config != null) {
            this.params.put(13, config.needPush() ? 1 : 0);
            this.params.put(14, config.getPushTitle());
            this.params.put(15, config.getPushContent());
            this.params.put(16, config.getPushPayload());
        }
    }

    @Override
    public final byte getServiceId() {
        return 15;
    }

    @Override
    public final byte getCommandId() {
        return 6;
    }

    @Override
    public final PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.put(params);
        return packet;
    }

}
