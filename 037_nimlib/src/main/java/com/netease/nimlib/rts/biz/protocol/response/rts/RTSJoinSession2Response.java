/*
 * Decodes the reply to RTSJoinSession2Request under "14" (CID_JOIN_SESSION2). The body is read in
 * this order: time tag in milliseconds, channel id, account-to-uid map, one server map and an
 * extra message.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

@ResponseId(service = 11, command = "14")
public class RTSJoinSession2Response extends Response {
    private long timeTagMs;
    private long channelId;
    private Map<String, Long> accountToUid;
    private RTSServers server;
    private String extraMessage;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTagMs = unpack.popLong();
        channelId = unpack.popLong();
        StringLongMap account2uidMap = new StringLongMap();
        unpack.popMarshallable(account2uidMap);

        // The decoded map object is kept by reference, not copied.
        accountToUid = account2uidMap.values;
        // Unlike the session-1 replies, a single server map follows with no count before it, so it
        // is wrapped directly into one RTSServers.
        server = new RTSServers(VarIntCodec.readIntStringMap(unpack));
        extraMessage = unpack.popString();
        return null;
    }

    public long getTimeTagMs() {
        return timeTagMs;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Long> getAccountToUidMap() {
        return accountToUid;
    }

    public RTSServers getServer() {
        return server;
    }

    public String getExtraMessage() {
        return extraMessage;
    }
}
