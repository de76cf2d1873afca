package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * The kind of device a client logged in from (values come from the server).
 */
public enum V2NIMLoginClientType {
;

    private final int value;

    V2NIMLoginClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMLoginClientType typeOfValue(int value) {
        for (V2NIMLoginClientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
