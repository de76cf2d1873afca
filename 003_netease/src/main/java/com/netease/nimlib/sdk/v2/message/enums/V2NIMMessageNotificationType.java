package com.netease.nimlib.sdk.v2.message.enums;

/**
 * Kind of a team notification message (values come from the server).
 */
public enum V2NIMMessageNotificationType {
;

    private final int value;

    V2NIMMessageNotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMMessageNotificationType typeOfValue(int value) {
        for (V2NIMMessageNotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
