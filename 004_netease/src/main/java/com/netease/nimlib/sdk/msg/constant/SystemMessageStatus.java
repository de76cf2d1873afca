package com.netease.nimlib.sdk.msg.constant;

/**
 * Where a system message's request stands: not handled yet, accepted, declined, expired, or (a
 * friend added with no verification) done at once.
 */
public enum SystemMessageStatus {
    init(0),
    passed(1),
    declined(2),
    expired(3),
    directAdd(4);

    private final int value;

    SystemMessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageStatus statusOfValue(int value) {
        for (SystemMessageStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return init;
    }
}
