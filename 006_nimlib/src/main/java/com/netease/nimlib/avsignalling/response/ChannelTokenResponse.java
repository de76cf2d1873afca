package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpacker;

@ResponseCommand(service = 15, commands = "11")
public class ChannelTokenResponse extends Response {

    // response
    private Property packet;

    /**
     * Unpacks a single Property whatever the result code is. Callers read the fields raw through
     * getPacket.
     */
    @Override
    public final Unpacker parse(Unpacker msg) throws Exception {
        this.packet = PackHelper.unpackProperty(msg);
        return null;
    }

    public final Property getPacket() {
        return packet;
    }

}
