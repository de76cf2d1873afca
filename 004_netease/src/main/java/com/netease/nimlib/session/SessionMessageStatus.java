package com.netease.nimlib.session;

/**
 * The send result of a message as the session keeps it: the error code and whether its read
 * receipt went out.
 */
public class SessionMessageStatus {

    private final int errorCode;

    private final boolean readReceiptSent;

    public SessionMessageStatus(int errorCode, boolean readReceiptSent) {
        this.errorCode = errorCode;
        this.readReceiptSent = readReceiptSent;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }
}
