package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.StrLongMap;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.Map;

@ResponseID(service = 11, command = "15")
public class RTSSession2UserJoinedNotify extends Response {
    private long channelId;
    private Map<String, Long> accountToUid;

    /**
     * Reads the channel id, then the account-to-uid map, in the order the packet lays them out.
     * Always returns null.
     */
    public Unpack unpackBody(Unpack unpack) throws Exception {
        channelId = unpack.popLong();
        StrLongMap map = new StrLongMap();
        unpack.popMarshallable(map);
        accountToUid = map.strLongMap;

        return null;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Long> getAccountToUidMap() {
        return accountToUid;
    }
}
