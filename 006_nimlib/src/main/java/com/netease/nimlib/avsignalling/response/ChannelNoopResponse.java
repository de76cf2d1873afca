package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.push.packet.pack.Unpacker;

/**
 * The body of these replies is never read; parse consumes nothing from msg.
 */
@ResponseCommand(service = 15, commands = {"3", "5", "6", "7", "8", "9", "10"})
public class ChannelNoopResponse extends Response {

    @Override
    public final Unpacker parse(Unpacker msg) throws Exception {
        return null;
    }

}
