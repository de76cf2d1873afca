/*
 * Decodes "6" (CID_NOTIFY_RESPONSE_SELF_SYNC), the notice that the account answered a call on
 * another of its own clients. It reads time tag, channel id and accept flag, then an int-keyed
 * client info map, of which only key 3 is kept.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = "6")
public class RTSOnlineAckNotify extends Response {
    private long timeTag;
    private long channelId;
    private boolean accept;
    private byte clientType;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTag = unpack.popLong();
        channelId = unpack.popLong();
        accept = unpack.popBoolean();
        SparseValueMap ackClientInfo = VarIntCodec.readIntStringMap(unpack);
        // The cast keeps the low 8 bits of the int, so 300 would become 44, while values from 0 to
        // 127 pass unchanged.
        clientType = (byte) ackClientInfo.getInteger(3);
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public long getChannelId() {
        return channelId;
    }

    public boolean isAccept() {
        return accept;
    }

    public byte getClientType() {
        return clientType;
    }
}
