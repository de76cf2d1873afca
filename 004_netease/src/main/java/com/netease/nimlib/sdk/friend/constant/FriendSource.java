package com.netease.nimlib.sdk.friend.constant;

/**
 * How a friend was added; the friend record keeps the source's value.
 */
public enum FriendSource {
    DEFAULT(0);

    private final int value;

    FriendSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FriendSource friendSourceOfValue(Byte value) {
        return DEFAULT;
    }
}
