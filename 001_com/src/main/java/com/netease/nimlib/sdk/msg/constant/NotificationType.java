package com.netease.nimlib.sdk.msg.constant;

/**
 * The event id an SDK notification message carries in its attachment's "id". The call-record
 * events: a missed call (101), a bill for a finished call (102), a rejected call (103).
 */
public enum NotificationType {

    undefined(-1),

    NetCallMiss(101),

    NetCallBill(102),

    NetCallReject(103);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotificationType typeOfValue(int value) {
        for (NotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undefined;
    }
}
