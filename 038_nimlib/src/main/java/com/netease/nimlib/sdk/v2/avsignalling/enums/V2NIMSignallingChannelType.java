package com.netease.nimlib.sdk.v2.avsignalling.enums;

/**
 * A signalling room's type, by the value the packets carry (the same as the V1 channel types).
 */
public enum V2NIMSignallingChannelType {

    V2NIM_SIGNALLING_CHANNEL_TYPE_AUDIO(1),

    V2NIM_SIGNALLING_CHANNEL_TYPE_VIDEO(2),

    V2NIM_SIGNALLING_CHANNEL_TYPE_CUSTOM(3);

    private final int value;

    V2NIMSignallingChannelType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Null for a value no type has.
     */
    public static V2NIMSignallingChannelType typeOfValue(int value) {
        for (V2NIMSignallingChannelType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
