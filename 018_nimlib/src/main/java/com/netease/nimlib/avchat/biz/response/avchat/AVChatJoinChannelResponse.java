/*
 * Decodes the service 9, command 14 reply to joining a channel. unpackBody reads a millisecond
 * timestamp, the channel id, an account-to-uid map and then three strings in a fixed order, and
 * the getters expose them unchanged.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

@ResponseId(service = 9, command = "14")
public class AVChatJoinChannelResponse extends Response {
    /**
     * 毫秒时间戳
     */
    private long timeTagMs;
    private long channelId;
    private Map<String, Long> accountToUid;

    private String serverJson;
    private String clientConfigJson;
    private String extraMessage;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timeTagMs = unpack.popLong();
        channelId = unpack.popLong();
        // The map is decoded into a StringLongMap holder and only its values map is kept, so later
        // reads continue right after the map.
        StringLongMap strLongMap = new StringLongMap();
        unpack.popMarshallable(strLongMap);
        accountToUid = strLongMap.values;

        // These three strings are consecutive, so their position is the only thing telling them
        // apart; swapping two pops silently swaps the values.
        serverJson = unpack.popString();
        clientConfigJson = unpack.popString();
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

    public String getServerJson() {
        return serverJson;
    }

    public String getClientConfigJson() {
        return clientConfigJson;
    }

    public String getExtraMessage() {
        return extraMessage;
    }
}
