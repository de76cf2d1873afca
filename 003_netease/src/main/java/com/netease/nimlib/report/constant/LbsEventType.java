package com.netease.nimlib.report.constant;

/**
 * The kind of an LBS report event (LbsEventExtension's type). No part names a value of it (its callers only read getValue), so it holds
 * none.
 */
public enum LbsEventType {
    ;

    private final int value;

    LbsEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
