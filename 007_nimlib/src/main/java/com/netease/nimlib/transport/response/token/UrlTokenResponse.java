package com.netease.nimlib.transport.response.token;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to UrlTokenRequest: the token to add to the download URL.
 */
@ResponseId(service = 5, command = "3")
public class UrlTokenResponse extends Response {

    private String token;

    @Override
    public PackReader unpackBody(PackReader reader) {
        token = reader.readUtf8String();
        return null;
    }

    public String getToken() {
        return token;
    }
}
