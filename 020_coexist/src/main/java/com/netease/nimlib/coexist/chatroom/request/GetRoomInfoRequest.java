/*
 * Builds command 13 with no body: packRequest returns null and logs only the begin and end
 * banners, since there are no parameters.
 */
package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * TYPE:13
 */
public class GetRoomInfoRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        NimLog.logBanner("************ GetRoomInfoRequest begin ****************");
        NimLog.logBanner("************ GetRoomInfoRequest end ****************");
        return null;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
