/*
 * Decodes the service 11, command 1 reply for a call into its start time, session and channel ids,
 * tunnels, server list, extra info, P2P flag and token. unpackBody reads these fields in a fixed
 * wire order. When the reply succeeds, the response handler copies each getter into a new session.
 */
package com.netease.nimlib.rts.protocol.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ResponseId(serviceId = 11, commandIds = "1")
public class CallRequestNotify extends Response {
    private long startTime;
    private List<TunnelInfo> tunnels;
    private long channelId;
    private List<String> servers;
    private long sessionId;
    private Map<String, Long> extraInfo;
    private boolean p2p;
    private String token;

    public long getStartTime() {
        return startTime;
    }

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        startTime = reader.readLong();
        sessionId = reader.readLong();
        channelId = reader.readLong();

        // The tunnel count comes first as a var-int. Each tunnel is then its own int-keyed string
        // map, which becomes a TunnelInfo.
        int tunnelSize = reader.readVarIntLength();
        // The capacity of 3 is only a sizing hint; the list still grows to tunnelSize entries.
        tunnels = new ArrayList<TunnelInfo>(3);
        for (int i = 0; i < tunnelSize; i++) {
            tunnels.add(new TunnelInfo(VarIntCodec.readIntStringMap(reader)));
        }
        servers = VarIntCodec.readStringList(reader);
        StringLongMap extra = new StringLongMap();
        reader.readInto(extra);
        // Only the decoded map is kept; the StringLongMap wrapper is dropped.
        extraInfo = extra.values;
        p2p = reader.readBoolean();
        token = reader.readUtf8String();
        return null;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<TunnelInfo> getTunnels() {
        return tunnels;
    }

    public List<String> getServers() {
        return servers;
    }

    public long getSessionId() {
        return sessionId;
    }

    public Map<String, Long> getExtraInfo() {
        return extraInfo;
    }

    public boolean isP2P() {
        return p2p;
    }

    public String getToken() {
        return token;
    }
}
