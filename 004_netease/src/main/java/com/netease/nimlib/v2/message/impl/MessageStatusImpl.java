/*
 * Mutable, serializable status of one message. It holds an error code that starts at the success
 * code, and a flag for whether a read receipt was sent. fromStatus builds one from a
 * SessionMessageStatus.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.session.SessionMessageStatus;

import java.io.Serializable;

/**
 * 消息状态
 * {@link com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus}
 */
public class MessageStatusImpl implements V2NIMMessageStatus, Serializable {
    /**
     * Same value that errorCode starts with, so a fresh status reports this code until
     * setErrorCode changes it.
     */
    public static final int SUCCESS_ERROR_CODE = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();

    private int errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
    private boolean readReceiptSent;

    public MessageStatusImpl() {
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int code) {
        this.errorCode = code;
    }

    @Override
    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }

    public void setReadReceiptSent(boolean sent) {
        this.readReceiptSent = sent;
    }

    @Override
    public String toString() {
        return "V2NIMMessageStatus{" +
                "errorCode=" + errorCode +
                ", readReceiptSent=" + readReceiptSent +
                '}';
    }

    public static MessageStatusImpl fromStatus(SessionMessageStatus msgStatus) {
        // A null input gives null, not a default status.
        if (msgStatus == null) {
            return null;
        }
        MessageStatusImpl status = new MessageStatusImpl();
        status.setReadReceiptSent(msgStatus.getReadReceiptSent());

        // Error code 7101 from the session status is replaced by the account-in-block-list code.
        // Every other code, including success, is copied unchanged.
        if (msgStatus.getErrorCode() == 7101) {
            status.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        } else {
            status.setErrorCode(msgStatus.getErrorCode());
        }

        return status;
    }
}
