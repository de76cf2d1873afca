/*
 * Decodes the member list reply for service 9, command 1. Fields are read strictly in order:
 * timestamp, uid, session id, three skipped string lists, a fourth list kept as accounts, a
 * string-to-long map, nick and extra. The read order must match the sender, or every later field
 * is read from the wrong position.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.StringLongMap;

import java.util.List;
import java.util.Map;

/**
 * msgId: 9-1
 *
 * @desc 成员列表响应
 */
@ResponseId(service = 9, command = "1")
public class ChannelMembersResponse extends Response {
    private long timestamp;
    private long sessionId;
    private List<String> accounts;
    private long uid;
    private Map<String, Long> uidMap;
    private String nick;
    private String extra;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        timestamp = packet.popLong();
        uid = packet.popLong();
        sessionId = packet.popLong();
        // These three lists are consumed only to move past them; accounts is the fourth list.
        PackHelper.unpackStringList(packet);
        PackHelper.unpackStringList(packet);
        PackHelper.unpackStringList(packet);
        accounts = PackHelper.unpackStringList(packet);
        // The map is decoded into a holder, and only the holder's map is kept as uidMap.
        StringLongMap holder = new StringLongMap();
        packet.unmarshal(holder);
        uidMap = holder.map;
        nick = packet.popString();
        extra = packet.popString();
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public long getUid() {
        return uid;
    }

    public Map<String, Long> getUidMap() {
        return uidMap;
    }

    public String getNick() {
        return nick;
    }

    public String getExtra() {
        return extra;
    }
}
