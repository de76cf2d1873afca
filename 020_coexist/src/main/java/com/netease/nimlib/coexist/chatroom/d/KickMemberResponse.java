/*
 * Handles the reply tagged with services 36 and 13 and command 17. Its body is never read, and
 * unpacking only logs a pair of markers.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {36, 13}, command = "17")
public class KickMemberResponse extends Response {
    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // Returns null with or without a header. Nothing is consumed from args, so the class holds
        // no decoded state.
        if (getHeader() == null) return null;
        NimLog.logMarker("************ KickMemberResponse begin ****************");
        NimLog.logMarker("************ KickMemberResponse end ****************");
        return null;
    }
}
