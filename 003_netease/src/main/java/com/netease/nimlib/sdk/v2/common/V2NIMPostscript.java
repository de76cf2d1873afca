package com.netease.nimlib.sdk.v2.common;

/**
 * A postscript of a friend or team application: who wrote it, when, and what.
 */
public class V2NIMPostscript {

    private final String fromAccount;

    private final long time;

    private final String content;

    public V2NIMPostscript(String fromAccount, long time, String content) {
        this.fromAccount = fromAccount;
        this.time = time;
        this.content = content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
