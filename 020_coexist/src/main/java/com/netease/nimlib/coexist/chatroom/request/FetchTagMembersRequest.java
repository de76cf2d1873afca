/*
 * Packs command 31 as a single property map instead of positional fields: the tag goes under key
 * 1, the time under key 2 and the limit under key 3.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * TYPE:31
 */
public class FetchTagMembersRequest extends BaseRequest {

    private String tag;
    private long time;
    private int limit;

    public FetchTagMembersRequest(String tag, long time, int limit) {
        this.tag = tag;
        this.time = time;
        this.limit = limit;
    }

    @Override
    public PackWriter packRequest() {
        // Each value is keyed rather than ordered, so the whole map is written as one property and
        // logged as one unit.
        SparseValueMap property = new SparseValueMap();
        property.putString(1, tag);
        property.putLong(2, time);
        property.putInt(3, limit);

        PackWriter packet = new PackWriter();

        packet.putProperty(property);

        NimLog.logBanner("************ FetchTagMembersRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logBanner("************ FetchTagMembersRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 31;
    }
}
