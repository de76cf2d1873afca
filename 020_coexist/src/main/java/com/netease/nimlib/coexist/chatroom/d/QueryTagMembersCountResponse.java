/*
 * Decodes a reply whose body is a single integer count and exposes it through getCount. The value
 * is logged with the packet header's ids when a header exists.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {36, 13}, command = "32")
public class QueryTagMembersCountResponse extends Response {

    private long count;

    @Override
    public PackReader unpackBody(PackReader in) throws Exception {
        // readInt yields an int that is widened into the long field. The stored count therefore
        // stays within int range, including negatives, even though the field and the getter are
        // typed long.
        count = in.readInt();

        PacketHeader av = getHeader();
        if (av != null) {
            NimLog.logMarker("************ QueryTagMembersCountResponse begin ****************");
            NimLog.logPacket(av.getSerialId(), av.getServiceId(), av.getCommandId(), "count = " + count);
            NimLog.logMarker("************ QueryTagMembersCountResponse end ****************");
        }
        return null;
    }

    public long getCount() {
        return count;
    }
}
