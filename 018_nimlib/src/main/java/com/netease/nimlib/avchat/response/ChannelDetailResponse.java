package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.marshal.StringLongMap;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import java.util.Map;

@ResponseID(service = 9, command = "2")
public class ChannelDetailResponse extends Response {
    private String extra;
    private String name;
    private byte type;
    private long uid;
    private long id;
    private long timestamp;
    private Map<String, Long> extras;
    private String host;
    private Property notifyPayload;

    public final Unpack decode(Unpack unpack) throws Exception {
        // For a failed reply nothing is consumed from unpack.
        if (isSuccess()) {
            this.id = unpack.popLong();
            this.type = unpack.popByte();
            this.uid = unpack.popLong();
            this.name = unpack.popString("utf-8");
            this.timestamp = unpack.popLong();
            // three string lists that are read and discarded
            PackHelper.unpackStringList(unpack);
            PackHelper.unpackStringList(unpack);
            PackHelper.unpackStringList(unpack);
            StringLongMap map = new StringLongMap();
            unpack.popMarshallable(map);
            this.extras = map.map;
            this.host = unpack.popString("utf-8");
            // The string between host and the notify property is read only to advance past it.
            unpack.popString("utf-8");
            // This property uses the same integer keys that CallNotifyRequest writes, and
            // getNotifyOption relies on that mapping to rebuild the option fields.
            this.notifyPayload = new Property();
            unpack.popMarshallable(this.notifyPayload);
            this.extra = unpack.popString("utf-8");
        }
        return null;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final long getId() {
        return this.id;
    }

    public final long getUid() {
        return this.uid;
    }

    public final byte getType() {
        return this.type;
    }

    public final AVChatNotifyOption getNotifyOption() {
        AVChatNotifyOption option = new AVChatNotifyOption();
        try {
            if (this.notifyPayload != null) {
                // Flag values are read as strings and parsed; for example, "1" gives true and "0"
                // gives false, while a non-numeric value throws and is caught below.
                if (this.notifyPayload.has(1)) {
                    option.apnsInuse = Integer.parseInt(this.notifyPayload.getString(1)) == 1;
                }
                if (this.notifyPayload.has(2)) {
                    option.apnsBadge = Integer.parseInt(this.notifyPayload.getString(2)) == 1;
                }
                if (this.notifyPayload.has(3)) {
                    option.apnsWithPrefix = Integer.parseInt(this.notifyPayload.getString(3)) == 1;
                }
                if (this.notifyPayload.has(5)) {
                    option.extendMessage = this.notifyPayload.getString(5);
                }
                if (this.notifyPayload.has(4)) {
                    option.apnsContent = this.notifyPayload.getString(4);
                }
                if (this.notifyPayload.has(6)) {
                    option.apnsPayload = this.notifyPayload.getString(6);
                }
                if (this.notifyPayload.has(7)) {
                    option.pushSound = this.notifyPayload.getString(7);
                }
            }
        } catch (Exception e) {
        }
        // If parsing throws, the keys checked after that point stay unset, and the partly filled
        // option is still returned rather than an error.
        return option;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHost() {
        return this.host;
    }

    public final Map<String, Long> getExtras() {
        return this.extras;
    }
}
