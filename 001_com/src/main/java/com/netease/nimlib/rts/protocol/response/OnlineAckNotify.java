/*
 * Decodes the command 6 acknowledgement: channel id, session id, an agree flag, and a control type
 * pulled from a trailing int-keyed map. The handler maps the agree flag to an online-client agree
 * or reject event.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

@ResponseId(serviceId = 11, commandIds = "6")
public class OnlineAckNotify extends Response {
    private long channelId;
    private long sessionId;
    private boolean agree;
    private byte controlType;

    public long getChannelId() {
        return channelId;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        channelId = reader.readLong();
        sessionId = reader.readLong();
        agree = reader.readBoolean();
        SparseValueMap extra = VarIntCodec.readIntStringMap(reader);
        // Only key 3 of the map is used. It is cast to byte, so just the low eight bits survive:
        // 300 becomes 44.
        controlType = (byte) extra.getInt(3);
        return null;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isAgree() {
        return agree;
    }

    public byte getControlType() {
        return controlType;
    }
}
