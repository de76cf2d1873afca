/*
 * Decodes the reply to RTSNewSession1Request under "1" (CID_REQUEST_SESSION1). The body holds the
 * time tag, peer uid and channel id, then a count-prefixed list of server maps and the accounts
 * still being called. It ends with an account-to-uid map, the P2P flag and a config string. Every
 * field is read in one pass in unpackBody and afterwards only returned by getters, so the read
 * order there is the wire format.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ResponseId(service = 11, command = "1")
public class RTSCreateSession1Response extends Response {
    private long timeTag;
    private long channelId;
    private List<RTSServers> servers;
    private List<String> keepCallingAccounts;
    private Map<String, Long> account2uidMap;
    private boolean isP2P;
    private String clientConfig;

    //对方的uid
    private long peerUid;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTag = unpack.popLong();
        // The peer uid comes before the channel id here, while RTSNewSession1Notify reads its uid
        // near the end, so the two layouts are not interchangeable.
        peerUid = unpack.popLong();
        channelId = unpack.popLong();
        int count = unpack.popVarInt();
        // The 3 is only a starting capacity: the loop adds one RTSServers per map for any count,
        // and a count of 0 leaves the list empty.
        servers = new ArrayList<>(3);
        for (int i = 0; i < count; i++) {
            RTSServers tunnel = new RTSServers(VarIntCodec.readIntStringMap(unpack));
            servers.add(tunnel);
        }
        keepCallingAccounts = VarIntCodec.readStringList(unpack);
        StringLongMap map = new StringLongMap();
        unpack.popMarshallable(map);
        account2uidMap = map.values;
        isP2P = unpack.popBoolean();
        clientConfig = unpack.popString();
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<RTSServers> getServers() {
        return servers;
    }

    public List<String> getKeepCallingAccounts() {
        return keepCallingAccounts;
    }

    public long getPeerUid() {
        return peerUid;
    }

    public Map<String, Long> getAccount2uidMap() {
        return account2uidMap;
    }

    public boolean isP2P() {
        return isP2P;
    }

    public String getClientConfig() {
        return clientConfig;
    }
}
