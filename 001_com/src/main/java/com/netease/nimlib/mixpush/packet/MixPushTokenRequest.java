/*
 * Builds the push-token report packet sent to the server, with service type 1 and command type 3.
 */
package com.netease.nimlib.mixpush.packet;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.mixpush.model.MixPushConfig2;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 推送token上报
 */
public class MixPushTokenRequest extends BaseRequest {

    private MixPushConfig2 config;

    public MixPushTokenRequest(MixPushConfig2 config) {
        this.config = config;
    }

    @Override
    public byte getServiceType() {
        return 1;
    }

    @Override
    public byte getCommandType() {
        return 3;
    }

    @Override
    public PackWriter buildPacket() {
        PackWriter writer = new PackWriter();
        // A null config still writes the same four fields, as empty strings and 0, so the packet
        // keeps its shape.
        if (config == null) {
            writer.writeString("");
            writer.writeString("");
            writer.writeInt(0);
            writer.writeString("");
        } else {
            writer.writeString(config.getTokenName());
            writer.writeString(config.getToken());
            writer.writeInt(0);
            // The token extra travels under key 1 of a sparse map, written in the slot where the
            // null case writes an empty string.
            SparseValueMap map = new SparseValueMap();
            map.putString(1, config.getTokenExtra());
            writer.writeMarshallable(map);
        }
        return writer;
    }
}
