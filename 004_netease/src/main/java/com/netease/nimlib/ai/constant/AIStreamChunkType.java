package com.netease.nimlib.ai.constant;

/**
 * Whose AI stream a stop request ends; the AI service stops an agent's (a model call's) stream.
 */
public enum AIStreamChunkType {
    AI_STREAM_CHUNK_TYPE_AGENT(1);

    private final int value;

    AIStreamChunkType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
