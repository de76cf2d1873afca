/*
 * Decodes the body of a friend-deletion push into one account string, read by popString when
 * unpackBody is called, and hands that account to the notification's handler through getAccount,
 * which returns null before unpacking.
 */
package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * An account deleted this account from its friends (command 102): the account.
 */
@ResponseId(service = 12, command = "102")
public class FriendDeletedNotify extends Response {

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
