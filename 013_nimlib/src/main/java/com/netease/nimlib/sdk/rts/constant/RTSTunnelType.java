/*
 * Pairs each tunnel kind with a one-byte code and converts a code back to its kind.
 */
package com.netease.nimlib.sdk.rts.constant;

public enum  RTSTunnelType{

    AUDIO((byte)1), //tunnel for audio
    DATA((byte)2); //tunnel for not audio

    private byte value;

    private RTSTunnelType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return this.value;
    }

    public static RTSTunnelType typeOfValue(byte value) {
        for (RTSTunnelType tunnelType : values()) {
            if (tunnelType.getValue() == value) {
                return tunnelType;
            }
        }

        // Unmatched codes such as 0 or 3 yield DATA, never null.
        return DATA;
    }

}
