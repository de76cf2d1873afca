package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.StringLongMap;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.List;
import java.util.Map;

@ResponseID(service = 9, command = "1")
public class ChannelInfoResponse extends Response {
    private long duration;
    private List<String> members;
    private String name;
    private String host;
    private long startTime;
    private long timestamp;
    private Map<String, Long> extras;

    public final Unpack decode(Unpack unpack) throws Exception {
        this.startTime = unpack.popLong();
        this.timestamp = unpack.popLong();
        this.duration = unpack.popLong();
        // three string lists that are read and discarded
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        PackHelper.unpackStringList(unpack);
        // Members come from the fourth list, so the three reads above must stay in place even
        // though their values are dropped.
        this.members = PackHelper.unpackStringList(unpack);
        StringLongMap map = new StringLongMap();
        // StringLongMap fills its map from the stream, and getExtras hands back that same map
        // instance.
        unpack.popMarshallable(map);
        this.extras = map.map;
        this.name = unpack.popString("utf-8");
        this.host = unpack.popString("utf-8");
        return null;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final List<String> getMembers() {
        return this.members;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final Map<String, Long> getExtras() {
        return this.extras;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHost() {
        return this.host;
    }
}
