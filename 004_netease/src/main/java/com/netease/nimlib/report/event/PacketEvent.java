package com.netease.nimlib.report.event;

/**
 * The kind of a link packet report (PacketReportExtension's event type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum PacketEvent {
    ;

    private final int value;

    PacketEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
