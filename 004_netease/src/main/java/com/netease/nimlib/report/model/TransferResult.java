package com.netease.nimlib.report.model;

/**
 * The end of a reported transfer.
 */
public enum TransferResult {
    kSucceed(0),
    kFailed(1),
    kAborted(2);

    private final int value;

    TransferResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
