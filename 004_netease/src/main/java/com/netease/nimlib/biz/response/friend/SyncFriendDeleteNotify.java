package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * This account deleted a friend on another of its clients (command 108): the account.
 */
@ResponseId(service = 12, command = "108")
public class SyncFriendDeleteNotify extends Response {

    private String account;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        account = reader.popString();
        return null;
    }

    public String getAccount() {
        return account;
    }
}
