package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 9, command = "11")
public class ChannelExtraResponse extends Response {
    private Property extra;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The whole body is this one property; nothing else is read after it.
        this.extra = PackHelper.unpackProperty(unpack);
        return null;
    }

    public final Property getExtra() {
        return this.extra;
    }
}
