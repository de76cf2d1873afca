package com.netease.nimlib.report.constant;

/**
 * The kinds of network probe ArtemisManager runs: DIG resolves a host name. The number is this
 * project's own.
 */
public enum ArtemisTaskType {
    DIG(1);

    private final int value;

    ArtemisTaskType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
