/*
 * Gives V2 remote services shared precondition checks: V2 mode, a logged-in user, and cloud
 * conversations enabled with their cache loaded. The check methods report a failure on the current
 * transaction themselves and return a flag. The create methods only build a V2NIMError, null when
 * all is well, and leave reporting to the caller. checkConversationReady and checkV2ModeAndLogin
 * both run checkV2Mode first, so the mode test always comes before the others.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.invoke.RemoteServiceBase;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

/**
 * V2 服务基类，提供 V2 模式、登录状态与会话数据就绪检查
 */
public abstract class BaseV2Service extends RemoteServiceBase {

    protected boolean checkV2Mode(String module, String method) {
        if (NimConfig.isV2Enabled()) {
            return true;
        }
        String message = String.format("%s %s can only call in V2 model", module, method);
        NimLog.error("V2ServiceRemoteImpl", message);
        // Dispatches the misuse error on the current transaction at once, so callers only need to
        // return on false.
        currentTransaction()
                .setCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), message)
                .dispatch();
        return false;
    }

    protected V2NIMError createV2ModeError(String module, String method) {
        if (NimConfig.isV2Enabled()) {
            return null;
        }
        String message = String.format("%s %s can only call in V2 model", module, method);
        NimLog.error("V2ServiceRemoteImpl", message);
        V2NIMError v2Error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), message);
        return v2Error;
    }

    /**
     * The result is inverted compared with the other checks. True means a check failed and its
     * error was already reported; false means the conversation data is ready and the caller may go
     * on.
     */
    protected boolean checkConversationReady(String tag) {
        if (!checkV2Mode("V2ServiceRemoteImpl", tag)) {
            NimLog.error("V2ServiceRemoteImpl", tag + " checkV2ModeValid failed");
            // checkV2Mode has already dispatched the misuse error, so only a log line is added
            // here.
            return true;
        }
        if (!NimConfig.isConversationEnabled()) {
            NimLog.error("V2ServiceRemoteImpl", tag + " enableV2CloudConversation not enable");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE.getCode(), "enableV2CloudConversation not enable");
            return true;
        }

        ConversationCacheHelper cacheHelper = ConversationCacheHelper.getInstance();
        // Tested last, so a loaded cache does not count when V2 mode or cloud conversations are
        // off.
        if (!cacheHelper.isLoaded()) {
            NimLog.error("V2ServiceRemoteImpl", tag + " isDataReady failed");
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), "data not ready");
            return true;
        }
        return false;
    }

    protected boolean checkV2ModeAndLogin(String tag) {
        if (!checkV2Mode("V2ServiceRemoteImpl", tag)) {
            NimLog.error("V2ServiceRemoteImpl", tag + " checkV2ModeValid failed");
            return false;
        }
        if (NimConfig.getLoginInfo() == null) {
            String errorTip = "perform failed, not login yet";
            NimLog.error("V2ServiceRemoteImpl", errorTip);
            failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), errorTip);
            return false;
        }
        return true;
    }

    /**
     * Follows checkV2ModeAndLogin in the same order but dispatches nothing. It returns null only
     * when both V2 mode and login hold.
     */
    protected V2NIMError createV2ModeAndLoginError(String tag) {
        V2NIMError v2Error = createV2ModeError("V2ServiceRemoteImpl", tag);
        if (v2Error != null) {
            NimLog.error("V2ServiceRemoteImpl", tag + " checkV2ModeValid failed");
            return v2Error;
        }
        if (NimConfig.getLoginInfo() == null) {
            String errorTip = "perform failed, not login yet";
            NimLog.error("V2ServiceRemoteImpl", errorTip);
            V2NIMError error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(), errorTip);
            return error;
        }
        return null;
    }
}
