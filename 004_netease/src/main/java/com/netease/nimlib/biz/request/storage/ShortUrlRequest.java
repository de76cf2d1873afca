package com.netease.nimlib.biz.request.storage;

import com.netease.nimlib.coexist.biz.request.Request;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks for the long URL of a file's short link, on the file service (5); command 2 is a number of
 * this project's own, answered by ShortUrlResponse. The storage service sends it on the IM link, a
 * chat room's storage service on the room's own link, whose requests it takes as a room Request.
 */
public class ShortUrlRequest extends Request {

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
