/*
 * Holds one piece of a streamed AI reply as four values fixed at construction: its text, time,
 * type and index.
 */
package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * One piece of a streamed AI reply (the V2 API's V2NIMAIModelStreamCallChunk).
 */
public class NIMAIModelStreamCallChunk implements Serializable {

    private final String content;

    private final long chunkTime;

    private final int type;

    private final int index;

    /**
     * Every field is final and there are no setters, so a chunk cannot change after this. Values
     * are stored as given, with no null or range checks.
     */
    public NIMAIModelStreamCallChunk(String content, long chunkTime, int type, int index) {
        this.content = content;
        this.chunkTime = chunkTime;
        this.type = type;
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public long getChunkTime() {
        return chunkTime;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
