package com.netease.nimlib.coexist.v2.link;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.chatroom.result.V2NIMChatroomEnterResult;

/**
 * What a login state machine logs in with, and the caller's callbacks for its result.
 */
public interface LoginInfo {

    String getAccount();

    String getAppKey();

    V2NIMSuccessCallback<V2NIMChatroomEnterResult> getSuccessCallback();

    V2NIMFailureCallback getFailureCallback();

    void setSuccessCallback(V2NIMSuccessCallback<V2NIMChatroomEnterResult> successCallback);

    void setFailureCallback(V2NIMFailureCallback failureCallback);

    /**
     * How long the caller gives the login, in milliseconds.
     */
    long getTimeoutMillis();

    int getFlags();

    /**
     * Whether a login with the other info is another login than this one.
     */
    boolean isLoginInfoChanged(LoginInfo loginInfo);

    boolean isLbsEnabled();
}
