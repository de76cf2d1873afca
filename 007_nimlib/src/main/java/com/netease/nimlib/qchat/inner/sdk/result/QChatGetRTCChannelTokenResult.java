/*
 * Serializable result of getRTCChannelToken holding the room token and its ttl, which is a Long
 * and may be null.
 */
package com.netease.nimlib.qchat.inner.sdk.result;

import java.io.Serializable;

public class QChatGetRTCChannelTokenResult implements Serializable {

    private final String token;

    private final Long ttl;


    public QChatGetRTCChannelTokenResult(String token, Long ttl) {
        this.token = token;
        this.ttl = ttl;
    }

    public String getToken() {
        return token;
    }

    public Long getTtl() {
        return ttl;
    }

    /**
     * Prints only the token; ttl is left out of the string.
     */
    @Override
    public String toString() {
        return "QChatGetRTCChannelTokenResult{" +
                "token='" + token + '\'' +
                '}';
    }
}
