package com.netease.nimlib.sdk.msg.constant;

/**
 * Where a message's attached file stands: not yet fetched, moving, done, failed or cancelled.
 */
public enum AttachStatusEnum {
    def(0),
    transferring(1),
    transferred(2),
    fail(3),
    cancel(4);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AttachStatusEnum statusOfValue(int value) {
        for (AttachStatusEnum status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return def;
    }
}
