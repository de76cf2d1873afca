/*
 * Builds a request for the member count under one tag, sending the tag as the only string in the
 * body and logging it after packing.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class QueryTagMemberCountRequest extends BaseRequest {

    /**
     * Final and set once, so packing the same instance again yields the same body.
     */
    private final String tag;

    public QueryTagMemberCountRequest(String tag) {
        this.tag = tag;
    }


    @Override
    public byte getCommandId() {
        return 0x20;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();
        packet.putString(tag);

        NimLog.logDivider("************ QueryTagMemberCountRequest begin ****************");
        NimLog.logField(getServiceId(), getCommandId(), "tag = " + tag);
        NimLog.logDivider("************ QueryTagMemberCountRequest end ****************");

        return packet;
    }
}
