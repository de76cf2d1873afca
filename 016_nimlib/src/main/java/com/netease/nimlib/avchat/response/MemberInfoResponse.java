/*
 * Decodes a member info notification for service 9, command 14. parse reads, in order, a uid, a
 * timestamp, a string-to-long map, a nick, a channel name and an extra string, and the getters
 * expose them.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.StringLongMap;

import java.util.Map;

/**
 * 成员信息通知
 */
@ResponseId(service = 9, command = "14")
public class MemberInfoResponse extends Response {
    private long uid;
    private long timestamp;
    private Map<String, Long> uidMap;
    private String nick;
    private String channelName;
    private String extra;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        uid = packet.popLong();
        timestamp = packet.popLong();
        // The map arrives through a StringLongMap holder filled by unmarshal; only its map is
        // kept. It must be read before the three strings that follow it.
        StringLongMap holder = new StringLongMap();
        packet.unmarshal(holder);
        uidMap = holder.map;
        nick = packet.popString();
        channelName = packet.popString();
        extra = packet.popString();

        return null;
    }

    public long getUid() {
        return uid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Long> getUidMap() {
        return uidMap;
    }

    public String getNick() {
        return nick;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getExtra() {
        return extra;
    }
}
