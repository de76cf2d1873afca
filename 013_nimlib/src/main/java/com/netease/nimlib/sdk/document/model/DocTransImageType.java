/*
 * Maps transcoded image formats to numeric codes 10 and 11 and back.
 */
package com.netease.nimlib.sdk.document.model;

/**
 * 转码后图片类型
 */
public enum DocTransImageType {

    JPG(10),

    PNG(11);

    private int value;

    DocTransImageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to JPG; since the codes start at 10, typeOfValue(1) also returns
     * JPG.
     */
    public static DocTransImageType typeOfValue(int value) {
        DocTransImageType[] types = DocTransImageType.values();
        for (DocTransImageType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return JPG;
    }
}
