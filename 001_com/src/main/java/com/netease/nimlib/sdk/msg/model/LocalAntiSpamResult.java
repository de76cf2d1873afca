package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * What the local sensitive-word check found: operator 0 nothing, 1 words replaced (content is the
 * masked text), 2 sending refused, 3 the server is to check the message.
 */
public class LocalAntiSpamResult implements Serializable {

    private final int operator;

    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }
}
