/*
 * Provides shared precondition checks for the V2 service implementations: whether the SDK runs in
 * V2 mode, whether a user is logged in, and whether cloud conversations are enabled and their data
 * is loaded. Some checks report the error themselves through the current transaction or fail,
 * while the build methods only return an error object and leave reporting to the caller.
 */
package com.netease.nimlib.v2.service;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.conversation.cache.ConversationCache;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public abstract class RemoteServiceBase extends com.netease.nimlib.transaction.TransactionServiceBase {

    private static final String TAG = "V2ServiceRemoteImpl";

    /**
     * Returns true in V2 mode; otherwise it dispatches a MISUSE error on the current transaction
     * and returns false.
     */
    protected boolean checkV2Mode(String clz, String method) {
        if (NimConfig.isV2Enabled()) {
            return true;
        }
        String error = clz + " " + method + " can only call in V2 model";
        NimLog.error(TAG, error);
        getTransaction().setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error).dispatch();
        return false;
    }

    /**
     * Returns null in V2 mode, otherwise a MISUSE error, without dispatching anything.
     */
    protected V2NIMError buildV2ModeError(String clz, String method) {
        if (NimConfig.isV2Enabled()) {
            return null;
        }
        String error = clz + " " + method + " can only call in V2 model";
        NimLog.error(TAG, error);
        return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error);
    }

    /**
     * The result is inverted compared with checkV2ModeAndLogin: true means a check failed and its
     * error has already been reported, and false means everything passed.
     */
    protected boolean checkV2ModeAndReady( String method) {
        if (!checkV2Mode(TAG, method)) {
            NimLog.error(TAG, method + " checkV2ModeValid failed");
            return true;
        }
        if (!NimConfig.isConversationEnabled()) {
            String error = "enableV2CloudConversation not enable";
            NimLog.error(TAG, method + " " + error);
            fail(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), error);
            return true;
        }
        if (!ConversationCache.getInstance().isDataReady()) {
            String error = "data not ready";
            NimLog.error(TAG, method + " isDataReady failed");
            fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), error);
            return true;
        }
        // Reached only when V2 mode is on, cloud conversations are enabled and the conversation
        // cache reports its data as ready.
        return false;
    }

    /**
     * True only in V2 mode with a logged-in account; on false the error has already been
     * dispatched or reported through fail.
     */
    protected boolean checkV2ModeAndLogin(String method) {
        if (!checkV2Mode(TAG, method)) {
            NimLog.error(TAG, method + " checkV2ModeValid failed");
            return false;
        }
        // A null account is treated as not logged in.
        if (NimConfig.getAccount() == null) {
            String error = "perform failed, not login yet";
            NimLog.error(TAG, error);
            fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), error);
            return false;
        }
        return true;
    }

    /**
     * Returns the first failing condition as an error object, checking V2 mode before login, or
     * null when both pass.
     */
    protected V2NIMError buildV2ModeOrLoginError( String method) {
        V2NIMError nimError = buildV2ModeError(TAG, method);
        if (nimError != null) {
            NimLog.error(TAG, method + " checkV2ModeValid failed");
            return nimError;
        }
        if (NimConfig.getAccount() == null) {
            String error = "perform failed, not login yet";
            NimLog.error(TAG, error);
            return new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), error);
        }
        return null;
    }

}
