package com.netease.nimlib.transport.request.token;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks the IM server for the token a file's download URL needs (service 5, command 3, a number of
 * this project's own): the body is the URL; the reply is UrlTokenResponse.
 */
public class UrlTokenRequest extends BaseRequest {

    private final String url;

    public UrlTokenRequest(String url) {
        this.url = url;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeString(url == null ? "" : url);
    }

    @Override
    public byte getServiceId() {
        return 5;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
