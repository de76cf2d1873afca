/*
 * Decodes a control message from another account under "11" (CID_NOTIFY_CTRL), reading account,
 * command byte, info string and channel id in that order. These are the values RTSControlRequest
 * sends, with the sender's account added in front and the channel id moved to the end.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 11, command = "11")
public class RTSControlNotify extends Response {
    private String account;
    private byte command;
    private String commandInfo;
    private long channelId;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        account = unpack.popString();
        command = unpack.popByte();
        commandInfo = unpack.popString();
        channelId = unpack.popLong();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public byte getCommand() {
        return command;
    }

    public String getCommandInfo() {
        return commandInfo;
    }

    public long getChannelId() {
        return channelId;
    }
}
