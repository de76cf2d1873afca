/*
 * Decodes a control message from the peer, service 11 command 11, into the peer account, a
 * one-byte control type, a free-form extra string and the channel id.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(serviceId = 11, commandIds = "11")
public class ControlEvent extends Response {
    private String peerAccount;
    private byte controlType;
    private String extraData;
    private long channelId;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        // Unlike the other notifies here, the channel id comes last, after the account, the type
        // byte and the extra string; keep this order.
        peerAccount = reader.readUtf8String();
        controlType = reader.readByte();
        extraData = reader.readUtf8String();
        channelId = reader.readLong();
        return null;
    }

    public String getPeerAccount() {
        return peerAccount;
    }

    public byte getControlType() {
        return controlType;
    }

    public String getExtraData() {
        return extraData;
    }

    public long getChannelId() {
        return channelId;
    }

}
