/*
 * Builds command 4 with no body: packRequest returns null rather than an empty packet and logs
 * only the begin and end banners.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * TYPE:4
 */
public class ExitRoomRequest extends BaseRequest {


    @Override
    public PackWriter packRequest() {
        NimLog.logBanner("************ ExitRoomRequest begin ****************");
        NimLog.logBanner("************ ExitRoomRequest end ****************");
        return null;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
