package com.netease.nimlib.coexist.report.type;

/**
 * What a tracked message was sent in (a room). The value is this project's own.
 */
public enum ReportType {
    ChatRoom(2);

    private final int value;

    ReportType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
