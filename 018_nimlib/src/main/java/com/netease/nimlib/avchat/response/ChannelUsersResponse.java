package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.StringLongMap;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.Map;

@ResponseID(service = 9, command = "15")
public class ChannelUsersResponse extends Response {
    private long timestamp;
    private Map<String, Long> users;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The timestamp long comes before the map and must be consumed before the map can be read.
        this.timestamp = unpack.popLong();
        StringLongMap map = new StringLongMap();
        unpack.popMarshallable(map);
        this.users = map.map;
        return null;
    }

    public final Map<String, Long> getUsers() {
        return this.users;
    }
}
