package com.netease.nimlib.sdk.friend.constant;

/**
 * Whether an account is this account's friend, as its friend record's relationship value says.
 */
public enum FriendRelationship {
    NOT_FRIEND(0),
    NORMAL_FRIEND(1);

    private final int value;

    FriendRelationship(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A missing value is no friend.
     */
    public static FriendRelationship RelationshipOfValue(Integer value) {
        return value != null && value == 1 ? NORMAL_FRIEND : NOT_FRIEND;
    }
}
