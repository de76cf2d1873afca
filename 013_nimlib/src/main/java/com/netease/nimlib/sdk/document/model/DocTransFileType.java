/*
 * Maps source document types to numeric codes 1 to 3 and back.
 */
package com.netease.nimlib.sdk.document.model;

/**
 * 文档类型
 */
public enum DocTransFileType {

    PPT(1),

    PPTX(2),

    PDF(3);

    private int value;

    DocTransFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to PPT, so typeOfValue(0) returns PPT.
     */
    public static DocTransFileType typeOfValue(int value) {
        DocTransFileType[] types = DocTransFileType.values();
        for (DocTransFileType type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return PPT;
    }
}
