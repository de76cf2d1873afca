/*
 * Decodes a reply for service 9, command 17 by unpacking one Property and keeping the string at
 * key 1 as the channel name. Other keys are ignored.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * @desc 频道名返回
 */
@ResponseId(service = 9, command = "17")
public class ChannelNameResponse extends Response {
    private String channelName;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        channelName = PackHelper.unpackProperty(packet).getString(1);
        return null;
    }

    public String getChannelName() {
        return channelName;
    }
}
