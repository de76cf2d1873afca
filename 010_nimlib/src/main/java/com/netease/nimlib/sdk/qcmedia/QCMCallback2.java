/*
 * Turns the single onResult report of QCMCallback into separate success and error hooks, so a
 * subclass overrides only onSuccess or onError; both do nothing by default.
 */
package com.netease.nimlib.sdk.qcmedia;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;

/**
 * 二次处理的QCMCallback
 *
 */
public abstract class QCMCallback2<T> implements QCMCallback<T> {

    @Override
    public void onResult(QChatMediaErrorType errorType, int code, @Nullable String msg, @Nullable T result) {
        // Each source has its own success code: RTC 0, QChat 200. For example, (ERROR_QCHAT, 0)
        // goes to onError.
        if ((errorType == QChatMediaErrorType.ERROR_RTC && code == 0)
                || (errorType == QChatMediaErrorType.ERROR_QCHAT && code == 200)) {
            onSuccess(result);
        } else {
            onError(errorType, code, msg);
        }
    }

    public void onSuccess(T result) {

    }

    public void onError(QChatMediaErrorType errorType, int code, String errorMsg) {

    }

}
