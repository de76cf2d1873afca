package com.netease.nimlib.v2.nos;

/**
 * The callbacks CallbackCache keeps for pending file-server responses, by key.
 */
public final class ResponseCallbacks {

    private ResponseCallbacks() {
    }

    public interface ResponseCallback {
    }
}
