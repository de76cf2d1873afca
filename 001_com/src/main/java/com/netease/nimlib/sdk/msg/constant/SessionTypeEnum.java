/*
 * Maps each kind of conversation to the int it is stored and sent as.
 */
package com.netease.nimlib.sdk.msg.constant;

/**
 * The kind of conversation a message belongs to.
 */
public enum SessionTypeEnum {
    None(-1),
    P2P(0),
    Team(1),
    SUPER_TEAM(5),
    System(10001),
    Ysf(10002),
    ChatRoom(10003),
    QChat(10004);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SessionTypeEnum typeOfValue(int value) {
        for (SessionTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // An unknown value falls back to P2P, not None; for example, typeOfValue(42) returns P2P.
        return P2P;
    }
}
