package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.PackHelper;

import java.util.List;

/**
 * 请求音视频房间内成员信息
 */
public class AVChatQueryUserUidRequest extends Request {
    private final List<Long> uids;
    private final String channelName;

    public AVChatQueryUserUidRequest(String channelName, List<Long> uids) {
        this.uids = uids;
        this.channelName = channelName;
    }

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();

        // The channel name comes first, then the uid list as a collection. Sent as service 9
        // command 16.
        pack.putString(channelName);
        PackHelper.packCollection(pack, uids);

        return pack;
    }

    @Override
    public byte getServiceId() {
        return 9;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
