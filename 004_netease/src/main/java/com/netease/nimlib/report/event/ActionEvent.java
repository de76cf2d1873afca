package com.netease.nimlib.report.event;

/**
 * The kind of an action request report (ActionReportExtension's event type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum ActionEvent {
    ;

    private final int value;

    ActionEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
