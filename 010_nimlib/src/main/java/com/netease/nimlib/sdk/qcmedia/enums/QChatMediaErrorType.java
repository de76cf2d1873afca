/*
 * Marks which layer produced a callback result; QCMCallback2 judges success by pairing it with a
 * code.
 */
package com.netease.nimlib.sdk.qcmedia.enums;

public enum QChatMediaErrorType {
    ERROR_QCHAT(0),
    ERROR_RTC(1);

    private int value;

    QChatMediaErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * typeOfValue(1) gives ERROR_RTC; any code other than 0 or 1 gives null.
     */
    public static QChatMediaErrorType typeOfValue(int value) {
        for (QChatMediaErrorType operatorType : QChatMediaErrorType.values()) {
            if (operatorType.getValue() == value) {
                return operatorType;
            }
        }
        return null;
    }
}
