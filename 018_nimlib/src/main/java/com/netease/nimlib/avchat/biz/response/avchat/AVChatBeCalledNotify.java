/*
 * Decodes the service 9, command 2 notification of an incoming call. unpackBody reads the body
 * only when the base Response reports success, so after a failed response every field keeps its
 * default (0 or null) and getNotifyOption returns an option with default values. getNotifyOption
 * builds a fresh AVChatNotifyOption from the raw integer-keyed notify map on each call.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.field.StringLongMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.Map;

@ResponseId(service = 9, command = "2")
public class AVChatBeCalledNotify extends Response {
    /**
     * 呼叫的时间戳
     */
    private long timetag;
    private byte type;
    private long channelId;
    private String account;
    private long uid;
    private Map<String, Long> account2uidMap;
    private String clientConfig;
    private SparseValueMap notifyOption;
    private String serverJson;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Fields must be popped in exactly this order, because each read advances the shared
        // reader; the three string lists below are read only to move past them.
        if (isSuccess()) {
            timetag = unpack.popLong();
            type = unpack.popByte();
            channelId = unpack.popLong();
            account = unpack.popString();
            uid = unpack.popLong();
            VarIntCodec.readStringList(unpack); // 被邀请人账户列表
            VarIntCodec.readStringList(unpack); // 已在频道内的人
            VarIntCodec.readStringList(unpack); // 正在拨号的人
            StringLongMap map = new StringLongMap();
            unpack.popMarshallable(map);
            account2uidMap = map.values;
            clientConfig = unpack.popString();
            unpack.popString(); // feature
            notifyOption = new SparseValueMap();
            unpack.popMarshallable(notifyOption);
            // serverJson
            serverJson = unpack.popString();
        }
        return null;
    }

    public String getServerJson() {
        return serverJson;
    }

    public String getAccount() {
        return account;
    }

    public byte getType() {
        return type;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getTimetag() {
        return timetag;
    }

    /**
     * Returns the uid popped right after the account, so it belongs to the account named in this
     * notification.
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

    public AVChatNotifyOption getNotifyOption() {
        AVChatNotifyOption option = new AVChatNotifyOption();
        // A value that fails to parse throws out of the whole block, so keys checked after it stay
        // unset; for example a non-numeric value at key 2 leaves keys 3, 5, 4, 6 and 7 at their
        // defaults while key 1 keeps its value.
        try {
            if (notifyOption != null) {
                // Keys 1 to 3 hold integers where only 1 means true, so "1" gives true and "0" or
                // "2" gives false.
                if (notifyOption.contains(1)) {
                    option.apnsInuse = Integer.parseInt(notifyOption.get(1)) == 1;
                }
                if (notifyOption.contains(2)) {
                    option.apnsBadge = Integer.parseInt(notifyOption.get(2)) == 1;
                }
                if (notifyOption.contains(3)) {
                    option.apnsWithPrefix = Integer.parseInt(notifyOption.get(3)) == 1;
                }
                if (notifyOption.contains(5)) {
                    option.extendMessage = notifyOption.get(5);
                }
                if (notifyOption.contains(4)) {
                    option.apnsContent = notifyOption.get(4);
                }
                if (notifyOption.contains(6)) {
                    option.apnsPayload = notifyOption.get(6);
                }
                if (notifyOption.contains(7)) {
                    option.pushSound = notifyOption.get(7);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return option;
    }
}
