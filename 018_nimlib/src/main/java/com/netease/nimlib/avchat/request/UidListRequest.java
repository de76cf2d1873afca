package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

public final class UidListRequest extends Request {
    private final List<Long> uids;
    private final String channelName;

    public UidListRequest(String channelName, List<Long> uids) {

        this.uids = uids;
        this.channelName = channelName;
    }

    public final byte getServiceId() {
        return 9;
    }

    public final byte getCommandId() {
        return 16;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        pack.putString(this.channelName);
        // packList receives a List<Long> here, unlike the requests that pass account strings; the
        // list follows the channel name.
        PackHelper.packList(pack, this.uids);
        return pack;
    }
}
