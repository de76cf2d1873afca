/*
 * Pairs each signalling event with the int it carries, so getValue and typeOfValue convert between
 * the two in either direction.
 */
package com.netease.nimlib.sdk.v2.avsignalling.enums;

/**
 * A signalling event's type, by the "type" of the event's attach (the same values as the V1
 * events).
 */
public enum V2NIMSignallingEventType {

    V2NIM_SIGNALLING_EVENT_TYPE_UNKNOWN(0),

    V2NIM_SIGNALLING_EVENT_TYPE_CLOSE(1),

    V2NIM_SIGNALLING_EVENT_TYPE_JOIN(2),

    V2NIM_SIGNALLING_EVENT_TYPE_INVITE(3),

    V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE(4),

    V2NIM_SIGNALLING_EVENT_TYPE_REJECT(5),

    V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT(6),

    V2NIM_SIGNALLING_EVENT_TYPE_LEAVE(7),

    V2NIM_SIGNALLING_EVENT_TYPE_CONTROL(8);

    private final int value;

    V2NIMSignallingEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in declared order and returns the first constant whose value matches; an
     * unmatched number such as 9 gives UNKNOWN rather than null, so callers need no null check.
     */
    public static V2NIMSignallingEventType typeOfValue(int value) {
        for (V2NIMSignallingEventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_SIGNALLING_EVENT_TYPE_UNKNOWN;
    }
}
