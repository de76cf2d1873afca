package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Updates a friend's record (service 12, command 3): the fields changed, as the friend record's
 * tags (4 account, 8 alias, 10 extension).
 */
public class SetFriendInfoTask extends BaseRequest {

    private final SparseValueMap friendInfo;

    public SetFriendInfoTask(SparseValueMap friendInfo) {
        this.friendInfo = friendInfo;
    }

    public SparseValueMap getFriendInfo() {
        return friendInfo;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeMarshallable(friendInfo);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
