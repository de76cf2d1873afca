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

    /**
     * The server's message on success, else null.
     */
    public String getSuccessMsg() {
        return code == 200 ? message : null;
    }

    /**
     * The server's message on a refusal, else null.
     */
    public String getErrorMsg() {
        return code != 200 ? message : null;
    }
}
