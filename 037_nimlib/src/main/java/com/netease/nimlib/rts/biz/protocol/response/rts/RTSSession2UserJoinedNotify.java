/*
 * Decodes the body of the push registered for service 11, command "15": a channel id followed by a
 * map from account strings to long uids, both readable through the getters once unpackBody has
 * run.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

@ResponseId(service = 11, command = "15")
public class RTSSession2UserJoinedNotify extends Response {
    private long channelId;
    private Map<String, Long> accountToUid;

    public PackReader unpackBody(PackReader unpack) throws Exception {
        channelId = unpack.popLong();
        StringLongMap map = new StringLongMap();
        // Has to come after popLong because the fields are read in wire order.
        unpack.popMarshallable(map);
        accountToUid = map.values;

        return null;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Long> getAccountToUidMap() {
        return accountToUid;
    }
}
