/*
 * Maps document transcoding quality levels to numeric codes 1 to 3 and back.
 */
package com.netease.nimlib.sdk.document.model;

/**
 * 文件转码质量
 */
public enum DMDocTransQuality {

    /**
     * 高清
     */
    HIGH(1),

    /**
     * 中清
     */
    MEDIUM(2),

    /**
     * 低清
     */
    LOW(3);

    private long value;

    DMDocTransQuality(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    /**
     * A linear scan over the constants; an unknown code such as 7 falls back to LOW.
     */
    public static DMDocTransQuality typeOfValue(long value) {
        DMDocTransQuality[] qualities = DMDocTransQuality.values();
        for (DMDocTransQuality quality : qualities) {
            if (quality.getValue() == value) {
                return quality;
            }
        }
        return LOW;
    }
}
