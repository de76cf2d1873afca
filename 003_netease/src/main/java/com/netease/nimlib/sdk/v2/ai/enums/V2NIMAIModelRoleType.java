/*
 * Maps an integer role code to its constant, returning null when no constant carries that code.
 */
package com.netease.nimlib.sdk.v2.ai.enums;

/**
 * Role of a message in an AI model call.
 */
public enum V2NIMAIModelRoleType {
;

    private final int value;

    V2NIMAIModelRoleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMAIModelRoleType typeOfValue(int value) {
        for (V2NIMAIModelRoleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // With no constants declared, the loop finds no match, so every code returns null here.
        return null;
    }
}
