package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Clears the friend add applications on the server (service 12, command 10, numbers of this
 * project's own): those made up to a time, of a type (V2NIMFriendAddApplicationType's value).
 */
public class ClearAddApplicationTask extends BaseRequest {

    private final long timestamp;

    private final int type;

    public ClearAddApplicationTask(long timestamp, int type) {
        this.timestamp = timestamp;
        this.type = type;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putLong(timestamp).putInt(type);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
