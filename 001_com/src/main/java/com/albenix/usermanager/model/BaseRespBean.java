package com.albenix.usermanager.model;

/**
 * The API server's answer envelope: code 200 on success, else the server's message says why.
 */
public class BaseRespBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
