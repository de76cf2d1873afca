package com.netease.nimlib.sdk.v2;

/**
 * A V2 call's error, when it fails.
 */
public interface V2NIMFailureCallback {

    void onFailure(V2NIMError error);
}
