/*
 * Decodes the service 9, command 3 reply to a keep-calling request, whose whole body is one string
 * list.
 */
package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.List;

@ResponseId(service = 9, command = "3")
public class AVChatKeepCallingResponse extends Response {
    /**
     * 仍未接听的account
     */
    private List<String> remainingAccounts;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        // VarIntCodec.readStringList decodes the list straight from the reader and its result is
        // stored as returned.
        remainingAccounts = VarIntCodec.readStringList(unpack);
        return null;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
