package com.netease.nimlib.session;

/**
 * Where a conversation's history is looked for: the local history first, then the server for
 * what it lacks (DEFAULT), or the server alone (REMOTE_ONLY).
 */
public enum MessageQueryStrategy {
    DEFAULT(0),
    REMOTE_ONLY(1);

    private final int value;

    MessageQueryStrategy(int value) {
        this.value = value;
    }

    public static MessageQueryStrategy typeOfValue(int value) {
        for (MessageQueryStrategy strategy : values()) {
            if (strategy.value == value) {
                return strategy;
            }
        }
        return DEFAULT;
    }
}
