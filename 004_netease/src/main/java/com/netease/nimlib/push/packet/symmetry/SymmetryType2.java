/*
 * Lists the AES modes used with IVs, each with a wire value, an algorithm name and a masked
 * transformation string. TextMasker decodes that string on every getTransformation call.
 * value(int) maps a wire value back to its mode.
 */
package com.netease.nimlib.push.packet.symmetry;

import com.netease.nimlib.util.TextMasker;

/**
 * 加密类型
 */
public enum SymmetryType2 {
    /**
     * Uses wire value 0x08. It is also the fallback returned by value(int).
     */
    AES_GCM_NoPadding(0x08, "AES", "QUVTL0dDTS9Ob1BhZGRpbmc="),

    AES_CBC_PKCS5Padding(0x40, "AES", "QUVTL0NCQy9QS0NTNVBBRERJTkc=");
    private String algorithm;
    private String transformation;
    private int value;

    SymmetryType2(int value, String algorithm, String transformation) {
        this.value = value;
        this.algorithm = algorithm;
        this.transformation = transformation;
    }

    public int getValue() {
        return this.value;
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getTransformation() {
        return TextMasker.decode(transformation);
    }

    /**
     * Searches linearly. An unknown value such as 0x10 returns AES_GCM_NoPadding instead of
     * failing, so a bad value is not detected here.
     */
    public static SymmetryType2 value(int value) {
        for (SymmetryType2 symmetry : values()) {
            if (symmetry.value == value) {
                return symmetry;
            }
        }
        return AES_GCM_NoPadding;
    }
}
