package com.heytap.msp.push.callback;

/**
 * Stand-in for the Oppo/Heytap push SDK (not served): the answers to its commands.
 */
public interface ICallBackResultService {

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String result);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);
}
