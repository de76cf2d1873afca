/*
 * Queries the members of an audio/video channel by channel name and a list of numeric uids, packed
 * with the name first and the uid list second through VarIntCodec.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * 请求音视频房间内成员信息
 */
public class AVChatQueryUserUidRequest extends BaseRequest {
    /**
     * The list is stored as passed, so changes the caller makes to it before packing show up in
     * the payload.
     */
    private final List<Long> uids;
    private final String channelName;

    public AVChatQueryUserUidRequest(String channelName, List<Long> uids) {
        this.uids = uids;
        this.channelName = channelName;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();

        pack.putString(channelName);
        VarIntCodec.writeCollection(pack, uids);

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
