/*
 * Decodes the service 9, command 1 reply to starting a call. unpackBody reads a timestamp, a uid
 * and the channel id, skips three string lists, keeps a fourth as the accounts still being called,
 * then reads the account-to-uid map and two strings. Unlike the incoming-call notification, it
 * parses the body without checking isSuccess first.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.List;
import java.util.Map;

@ResponseId(service = 9, command = "1")
public class AVChatStartResponse extends Response {
    /**
     * 毫秒时间戳
     */
    private long timetag;
    private long uid;
    private long channelId;
    private List<String> keepCallingAccounts;
    private Map<String, Long> account2uidMap;
    private String clientConfig;
    private String serverJson;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        timetag = unpack.popLong();
        uid = unpack.popLong();
        channelId = unpack.popLong();
        VarIntCodec.readStringList(unpack); // 被邀请人账户列表
        VarIntCodec.readStringList(unpack); // 已在频道内的人
        VarIntCodec.readStringList(unpack); // 正在拨号的人
        // This is the fourth list in the sequence; dropping one of the skips above would store the
        // wrong list here and misread everything after it.
        keepCallingAccounts = VarIntCodec.readStringList(unpack);

        StringLongMap map = new StringLongMap();
        unpack.popMarshallable(map);
        account2uidMap = map.values;

        clientConfig = unpack.popString();

        serverJson = unpack.popString();

        return null;
    }

    public long getTimetag() {
        return timetag;
    }

    public long getChannelId() {
        return channelId;
    }

    public List<String> getKeepCallingAccounts() {
        return keepCallingAccounts;
    }

    /**
     * Returns the uid popped second, between the timestamp and the channel id.
     */
    public long getPeerUid() {
        return uid;
    }

    public Map<String, Long> getAccount2uidMap() {
        return account2uidMap;
    }


    public String getClientConfig() {
        return clientConfig;
    }

    public String getServerJson() {
        return serverJson;
    }
}
