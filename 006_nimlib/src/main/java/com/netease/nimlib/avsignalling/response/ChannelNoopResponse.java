/*
 * Serves commands 3, 5, 6, 7, 8, 9 and 10, whose replies carry only a result code. unpackBody
 * reads nothing from the body.
 */
package com.netease.nimlib.avsignalling.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 15, commands = {"3", "5", "6", "7", "8", "9", "10"})
public class ChannelNoopResponse extends Response {

    @Override
    public final PackReader unpackBody(PackReader msg) {
        return null;
    }

}
