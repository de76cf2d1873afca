/*
 * Reads the reply to a short-link lookup as one UTF-8 string, the long URL, which getLongUrl
 * returns once unpackBody has run and null before that.
 */
package com.netease.nimlib.biz.response.storage;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The long URL of a short link (service 5, command 2, see ShortUrlRequest).
 */
@ResponseId(service = 5, command = "2")
public class ShortUrlResponse extends Response {

    private String longUrl;

    @Override
    public PackReader unpackBody(PackReader reader) {
        longUrl = reader.readUtf8String();
        return null;
    }

    public String getLongUrl() {
        return longUrl;
    }
}
