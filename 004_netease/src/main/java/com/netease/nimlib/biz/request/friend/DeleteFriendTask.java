package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Deletes a friend (service 12, command 2): the account, then whether the alias given to it goes
 * too (then its record is removed, else kept as no friend).
 */
public class DeleteFriendTask extends BaseRequest {

    private final String account;

    private final boolean deleteAlias;

    public DeleteFriendTask(String account, boolean deleteAlias) {
        this.account = account;
        this.deleteAlias = deleteAlias;
    }

    public String getAccount() {
        return account;
    }

    public boolean getDeleteOption() {
        return deleteAlias;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(account).putBoolean(deleteAlias);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
