package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.StringLongMap;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.Map;

@ResponseID(service = 9, command = "14")
public class ChannelMembersResponse extends Response {
    private long duration;
    private String name;
    private String host;
    private String owner;
    private long startTime;
    private Map<String, Long> users;

    public final Unpack decode(Unpack unpack) throws Exception {
        this.startTime = unpack.popLong();
        this.duration = unpack.popLong();
        StringLongMap map = new StringLongMap();
        // The map must be read before the three strings, since they follow it in the body.
        unpack.popMarshallable(map);
        this.users = map.map;
        this.name = unpack.popString("utf-8");
        this.host = unpack.popString("utf-8");
        this.owner = unpack.popString("utf-8");
        return null;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final Map<String, Long> getUsers() {
        return this.users;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getOwner() {
        return this.owner;
    }
}
