package com.netease.nimlib.biz.response.friend;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The kind of friend add application of an account, synced from another client of this account (command 109): the account, then V2NIMFriendAddApplicationType's value.
 */
@ResponseId(service = 12, command = "109")
public class FriendAddTypeNotify extends Response {

    private String account;

    private int addType;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        account = reader.popString();
        addType = reader.popInt();
        return null;
    }

    public String getAccount() {
        return account;
    }

    public int getAddType() {
        return addType;
    }
}
