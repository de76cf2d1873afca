package com.netease.nimlib.report.event;

/**
 * The kind of an HTTP request report (HttpReportExtension's event type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum DomainEvent {
    ;

    private final int value;

    DomainEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
