package com.netease.nimlib.sdk.qchat.param;

/**
 * Base of the params that ask someone into a server (an invite, an application): how long, in
 * milliseconds, the ask stays open; null leaves it to the server.
 */
public class QChatServerJoinParam {

    private Long ttl;

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }
}
