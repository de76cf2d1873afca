/*
 * Builds command 24 with an empty but non-null packet; only the begin and end banners are logged
 * because the request holds no arguments.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * TYPE:24
 */
public class DropQueueRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        PackWriter packet = new PackWriter();

        NimLog.logBanner("************ DropQueueRequest begin ****************");
        NimLog.logBanner("************ DropQueueRequest end ****************");

        return packet;
    }

    @Override
    public byte getCommandId() {
        return 24;
    }
}
