package com.netease.nimlib.report.constant;

/**
 * Where an exception event happened: on the TCP link or on an HTTP request. An event's action is
 * the value as text. The numbers are this project's own.
 */
public enum ExceptionEventAction {
    kTCP(1),
    kHTTP(2);

    private final int value;

    ExceptionEventAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
