package com.netease.nimlib.report.constant;

/**
 * The outcome an event reports: unknown until it ends, then succeeded or failed.
 */
public enum ReportState {
    kUnknown(0),
    kSucceed(1),
    kFailed(2);

    private final int value;

    ReportState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
