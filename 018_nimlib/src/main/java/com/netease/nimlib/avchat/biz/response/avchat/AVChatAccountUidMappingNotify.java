/*
 * Decodes a service 9, command 15 notification carrying a channel id followed by a map from
 * account to uid, and exposes both through getters once unpackBody has run.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.Map;

@ResponseId(service = 9, command = "15")
public class AVChatAccountUidMappingNotify extends Response {
    private long channelId;
    private Map<String, Long> accountToUid;

    /**
     * Reads the long channel id first and then a StringLongMap, keeping only its values map;
     * swapping these two reads would misparse the packet.
     */
    public PackReader unpackBody(PackReader unpack) throws Exception {
        channelId = unpack.popLong();
        StringLongMap strLongMap = new StringLongMap();
        unpack.popMarshallable(strLongMap);
        accountToUid = strLongMap.values;
        return null;
    }

    public long getChannelId() {
        return channelId;
    }

    public Map<String, Long> getAccountToUidMap() {
        return accountToUid;
    }
}
