package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.marshal.Property;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(service = 6, command = "12")
public class ChannelSettingsResponse extends Response {
    private String accid;
    private String name;
    private int mode;
    private String extra;
    private long timestamp;

    public final Unpack decode(Unpack unpack) throws Exception {
        Property property = PackHelper.unpackProperty(unpack);
        // Each key is optional, and a missing key leaves its field at null or 0. The order of
        // these checks does not matter, because keys are looked up rather than read in sequence.
        if (property.has(1)) {
            this.name = property.getString(1);
        }
        if (property.has(4)) {
            // Timestamp is read with getLong and mode with getInteger, while the other keys are
            // read as strings.
            this.timestamp = property.getLong(4);
        }
        if (property.has(5)) {
            this.extra = property.getString(5);
        }
        if (property.has(3)) {
            this.mode = property.getInteger(3);
        }
        if (property.has(2)) {
            this.accid = property.getString(2);
        }
        return null;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAccid() {
        return this.accid;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getExtra() {
        return this.extra;
    }
}
