package com.netease.nimlib.sdk.v2.ai.enums;

/**
 * The model behind an AI user (values come from the server).
 */
public enum V2NIMAIModelType {
;

    private final int value;

    V2NIMAIModelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMAIModelType typeOfValue(int value) {
        for (V2NIMAIModelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
