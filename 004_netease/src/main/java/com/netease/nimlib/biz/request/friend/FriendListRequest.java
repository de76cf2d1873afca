package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for the friend records changed since a time (service 12, command 4, a number of this
 * project's own): the time, then whether deleted friends come too. FriendListResponse answers.
 */
public class FriendListRequest extends BaseRequest {

    private final long syncTime;

    private boolean includeDeleted;

    public FriendListRequest(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setIncludeDeleted(boolean includeDeleted) {
        this.includeDeleted = includeDeleted;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeLong(syncTime).putBoolean(includeDeleted);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
