package com.netease.nimlib.sdk.qcmedia;

import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.qcmedia.enums.QChatMediaErrorType;

/**
 * The outcome of a QChat media call: where a code comes from (the RTC room, where 0 is success,
 * or QChat, where 200 is), the code, a message and the result.
 */
public interface QCMCallback<T> {

    void onResult(QChatMediaErrorType errorType, int code, @Nullable String msg, @Nullable T result);
}
