/*
 * Decodes the service 9, command 9 control notification: the sender account, a one-byte control
 * command and the channel id it applies to.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

@ResponseId(service = 9, command = "9")
public class AVChatControlNotifyResponse extends Response {
    /**
     * 用户账号
     */
    private String account;

    /**
     * 控制信息
     */
    private byte controlCommand;

    private long channelId;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // Pops follow the wire order string, byte, long; reading the long before the byte would
        // shift every later value.
        account = unpack.popString();
        controlCommand = unpack.popByte();
        channelId = unpack.popLong();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public byte getControlCommand() {
        return controlCommand;
    }

    public long getChannelId() {
        return channelId;
    }
}
