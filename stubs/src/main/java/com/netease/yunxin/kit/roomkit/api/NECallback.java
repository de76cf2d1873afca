/*
 * Stand-in for the room kit (an RTC room engine that is not served): plain Java types with the
 * shapes QChat's media part (010) calls, and no engine behind them. Code 0 is success.
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * The outcome of a room kit call: a code (0 success), a message and the data. Subclasses override
 * onResult (and may call the base one, which does nothing).
 */
public abstract class NECallback<T> {

    public void onResult(int code, String message, T data) {
    }
}
