/*
 * Fetches the profiles of a list of accounts. The body holds only that list, written by
 * VarIntCodec, with no keyed map around it.
 */
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Fetches the profiles of some accounts (service 3, command 7).
 */
public class GetUserInfoRequest extends BaseRequest {

    private final List<String> accounts;

    public GetUserInfoRequest(List<String> accounts) {
        this.accounts = accounts;
    }

    @Override
    public PackWriter packRequest() {
        // A fresh writer is used, so the list is the whole body, and the accounts given to the
        // constructor are read at pack time.
        PackWriter writer = new PackWriter();
        VarIntCodec.writeCollection(writer, accounts);
        return writer;
    }

    @Override
    public byte getServiceId() {
        // The service and command ids are constants, so every instance targets the same command
        // whatever its accounts.
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
