package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 15, commands = "12")
public class ChannelConfigResponse extends Response {

    // response
    private SparseValueMap packet;

    /**
     * Unpacks a single SparseValueMap whatever the result code is. Callers read the fields raw through
     * getPacket.
     */
    @Override
    public final PackReader unpackBody(PackReader msg) {
        this.packet = VarIntCodec.readIntStringMap(msg);
        return null;
    }

    public final SparseValueMap getPacket() {
        return packet;
    }

}
