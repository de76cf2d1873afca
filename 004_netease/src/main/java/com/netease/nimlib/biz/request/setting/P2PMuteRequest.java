package com.netease.nimlib.biz.request.setting;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Mutes the messages of one account or unmutes them (service 3, command 4, a number of this
 * project's own, beside the black list's 3).
 */
public class P2PMuteRequest extends BaseRequest {

    private final boolean mute;

    private final String account;

    public P2PMuteRequest(boolean mute, String account) {
        this.mute = mute;
        this.account = account;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.putString(account);
        writer.putBoolean(mute);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
