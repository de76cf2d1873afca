/*
 * Wraps one account string as the whole request body, sent under service id 6 and command id 13 as
 * returned by the two getter overrides.
 */
package com.netease.nimlib.avchat.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.Pack;

public final class AccountRequest extends Request {
    private String accid;

    public AccountRequest(String account) {
        this.accid = account;
    }

    public final byte getServiceId() {
        return 6;
    }

    public final byte getCommandId() {
        return (byte) 13;
    }

    public final Pack buildPacket() {
        Pack pack = new Pack();
        // The body is this single string and nothing else.
        pack.putString(this.accid);
        return pack;
    }
}
