package com.netease.nimlib.report.constant;

/**
 * The kind of a connection report event (ConnectEventExtension's type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum ConnectEventType {
    ;

    private final int value;

    ConnectEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
