/*
 * Handles the reply tagged with services 36 and 13 and command 25. Unpacking reads nothing from
 * the body and only writes a begin/end pair of log markers.
 */
package com.netease.nimlib.coexist.chatroom.d;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(services = {36, 13}, command = "25")
public class InitQueueResponse extends Response {
    @Override
    public PackReader unpackBody(PackReader args) throws Exception {
        // With no header, the markers are skipped. The result is null on either path, and no bytes
        // are taken from the reader.
        if (getHeader() == null) return null;
        NimLog.logMarker("************ InitQueueResponse begin ****************");
        NimLog.logMarker("************ InitQueueResponse end ****************");
        return null;
    }
}
