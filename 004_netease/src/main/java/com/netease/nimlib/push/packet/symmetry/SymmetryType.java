package com.netease.nimlib.push.packet.symmetry;

/**
 * The symmetric cipher of the link's packets once keys are negotiated, with the number that stands
 * for it in the link security config. The AES numbers are SymmetryType2's; RC4's is this project's
 * own.
 */
public enum SymmetryType {
    RC4(0x01),
    AES_GCM_NoPadding(0x08);

    private final int value;

    SymmetryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type of the number; AES_GCM_NoPadding for a number that names none, as SymmetryType2.
     */
    public static SymmetryType value(int value) {
        for (SymmetryType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return AES_GCM_NoPadding;
    }
}
