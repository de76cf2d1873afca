package com.netease.nimlib.report.constant;

/**
 * The kind of link a report-type event is about (ReportTypeEventExtension's type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum ConnectionType {
    ;

    private final int value;

    ConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
