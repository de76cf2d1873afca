/*
 * Decodes a reply for service 6, command 12 from one integer-keyed Property. Key 1 holds the
 * channel name, 2 the nick, 3 a count, 4 a uid and 5 an extra string. Each key is read only if
 * present, so an absent key leaves null or zero in its field.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.Property;

@ResponseId(service = 6, command = "12")
public class ChannelDetailResponse extends Response {
    private String channelName;
    private String nick;
    private int count;
    private long uid;
    private String extra;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        // Values are looked up by key, so the order of the if-blocks below does not affect the
        // result.
        Property map = PackHelper.unpackProperty(packet);

        if (map.has(1)) {
            channelName = map.getString(1);
        }

        if (map.has(4)) {
            uid = map.getLong(4);
        }

        if (map.has(5)) {
            extra = map.getString(5);
        }

        if (map.has(3)) {
            count = map.getInteger(3);
        }

        if (map.has(2)) {
            nick = map.getString(2);
        }

        return null;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getNick() {
        return nick;
    }

    public int getCount() {
        return count;
    }

    public String getExtra() {
        return extra;
    }
}
