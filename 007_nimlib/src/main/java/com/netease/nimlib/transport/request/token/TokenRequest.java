package com.netease.nimlib.transport.request.token;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Tells the IM server that a download's URL token has been used (service 5, command 4, a number of
 * this project's own): the body is the token.
 */
public class TokenRequest extends BaseRequest {

    private final String token;

    public TokenRequest(String token) {
        this.token = token;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeString(token);
    }

    @Override
    public byte getServiceId() {
        return 5;
    }

    @Override
    public byte getCommandId() {
        return 4;
    }
}
