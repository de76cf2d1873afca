package com.netease.nimlib.biz.request.storage;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for the long URL of a file's short link, on the file service (5); command 2 is a number of
 * this project's own, answered by ShortUrlResponse.
 */
public class ShortUrlRequest extends BaseRequest {

    private final String shortUrl;

    public ShortUrlRequest(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeString(shortUrl);
    }

    @Override
    public byte getServiceId() {
        return 5;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }
}
