package com.netease.nimlib.report.event;

/**
 * The kind of an LBS address request report (LbsReportExtension's event type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum LbsEvent {
    ;

    private final int value;

    LbsEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
