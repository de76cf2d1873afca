package com.netease.nimlib.biz.callback;

/**
 * What a RequestCallback2 does with the reply: NOTIFY_TRANSACTION answers the V2 call that sent the
 * request with the reply's code, unless the response's handler answered it already.
 */
public enum CallbackMode {
    NOTIFY_TRANSACTION
}
