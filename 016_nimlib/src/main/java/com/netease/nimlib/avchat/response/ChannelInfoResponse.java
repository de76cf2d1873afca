/*
 * Decodes a channel info notification for service 9, command 2. parse reads a long run of
 * positional fields only when isNotifyAvailable allows it. It keeps some values, reads past
 * others, and stores the raw option Property. getNotifyOption later rebuilds an AVChatNotifyOption
 * from that Property, using the same key-to-field layout that CallNotifyRequest writes.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.Property;
import com.netease.nimlib.push.packet.model.StringLongMap;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.Map;

/**
 * 频道信息发送通知
 */
@ResponseId(service = 9, command = "2")
public class ChannelInfoResponse extends Response {
    private long sessionId;
    private byte type;
    private long createTime;
    private String channelName;
    private long uid;
    private Map<String, Long> uidMap;
    private String nick;
    private Property fields;
    private String extra;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        // When isNotifyAvailable is false, nothing is read and every field keeps its default.
        // getNotifyOption then returns an option holding only defaults.
        if (isNotifyAvailable()) {
            sessionId = packet.popLong();
            type = packet.popByte();
            createTime = packet.popLong();
            channelName = packet.popString();
            uid = packet.popLong();
            // Three string lists are read and dropped. They must still be consumed so that the map
            // after them starts at the right bytes.
            PackHelper.unpackStringList(packet);
            PackHelper.unpackStringList(packet);
            PackHelper.unpackStringList(packet);
            // unmarshal fills the holder, and its map becomes uidMap.
            StringLongMap holder = new StringLongMap();
            packet.unmarshal(holder);
            uidMap = holder.map;
            nick = packet.popString();
            // The string between nick and the Property is read and discarded, again only to keep
            // the position.
            packet.popString();
            fields = new Property();
            packet.unmarshal(fields);
            extra = packet.popString();
        }
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public String getChannelName() {
        return channelName;
    }

    public byte getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getSessionId() {
        return sessionId;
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

    /**
     * Builds a new option on each call. Flags are parsed from their string form and compared to 1,
     * so "1" gives true and "0" gives false. Any exception, such as a non-numeric flag, is caught.
     * The option is then returned with whatever keys had already been copied.
     */
    public AVChatNotifyOption getNotifyOption() {
        AVChatNotifyOption option = new AVChatNotifyOption();
        try {
            // A null fields value, which happens when parse skipped the body, yields an option
            // with defaults only.
            if (fields != null) {
                if (fields.has(1)) {
                    option.apnsInuse = Integer.parseInt(fields.getString(1)) == 1;
                }

                if (fields.has(2)) {
                    option.apnsBadge = Integer.parseInt(fields.getString(2)) == 1;
                }

                if (fields.has(3)) {
                    option.apnsWithPrefix = Integer.parseInt(fields.getString(3)) == 1;
                }

                if (fields.has(5)) {
                    option.extendMessage = fields.getString(5);
                }

                if (fields.has(4)) {
                    option.apnsContent = fields.getString(4);
                }

                if (fields.has(6)) {
                    option.apnsPayload = fields.getString(6);
                }

                if (fields.has(7)) {
                    option.pushSound = fields.getString(7);
                }
            }
        } catch (Exception e) {
        }
        return option;
    }
}
