package com.netease.nim.highavailable.enums;

/**
 * The result of a file-storage transfer of the high-availability library, as its callbacks give
 * it.
 */
public enum HAvailableFCSErrorCode {
    kOK(0),
    kError(1),
    kCancel(2),
    kErrorMoveFile(3),
    kInvalidTag(4);

    private final int value;

    HAvailableFCSErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static HAvailableFCSErrorCode typeOfValue(int value) {
        for (HAvailableFCSErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return kError;
    }
}
