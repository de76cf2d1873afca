package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * What a streamed AI reply holds so far: its text, type and last piece (the V2 API's
 * V2NIMAIModelStreamCallContent).
 */
public class NIMAIModelStreamCallContent implements Serializable {

    private final String msg;

    private final int type;

    private final NIMAIModelStreamCallChunk lastChunk;

    public NIMAIModelStreamCallContent(String msg, int type, NIMAIModelStreamCallChunk lastChunk) {
        this.msg = msg;
        this.type = type;
        this.lastChunk = lastChunk;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public NIMAIModelStreamCallChunk getLastChunk() {
        return lastChunk;
    }
}
