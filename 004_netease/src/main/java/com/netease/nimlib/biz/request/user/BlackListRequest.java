package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Puts an account on the black list or takes it off (service 3, command 3, a number of this
 * project's own).
 */
public class BlackListRequest extends BaseRequest {

    private final boolean black;

    private final String account;

    public BlackListRequest(boolean black, String account) {
        this.black = black;
        this.account = account;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putString(account);
        writer.putBoolean(black);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
