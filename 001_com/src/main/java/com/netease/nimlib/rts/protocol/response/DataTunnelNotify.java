/*
 * Decodes the command 14 reply that carries a single data tunnel: start time, channel id, extra
 * info, one tunnel map and a token. The handler pairs it with the pending JoinSessionRequest,
 * which uses the same command id.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.Map;

@ResponseId(serviceId = 11, commandIds = "14")
public class DataTunnelNotify extends Response {
    private long channelId;
    private long startTime;
    private Map<String, Long> extraInfo;
    private TunnelInfo tunnel;
    private String token;

    public long getStartTime() {
        return startTime;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        startTime = reader.readLong();
        channelId = reader.readLong();
        StringLongMap extra = new StringLongMap();
        reader.readInto(extra);
        // The handler looks up its own account string in this map to get the session id.
        extraInfo = extra.values;
        // Exactly one tunnel map follows, with no count before it, unlike the tunnel list in
        // CallRequestNotify.
        tunnel = new TunnelInfo(VarIntCodec.readIntStringMap(reader));
        token = reader.readUtf8String();
        return null;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Long> getExtraInfo() {
        return extraInfo;
    }

    public TunnelInfo getTunnel() {
        return tunnel;
    }

    public String getToken() {
        return token;
    }
}
