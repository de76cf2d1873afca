package com.netease.nimlib.report.model;

/**
 * The HTTP method of a reported request.
 */
public enum RequestMethod {
    kGet("GET"),
    kPost("POST");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
