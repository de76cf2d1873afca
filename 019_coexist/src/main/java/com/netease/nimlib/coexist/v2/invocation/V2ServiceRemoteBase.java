/*
 * Base for V2 service responders, with guard checks that run at the start of a handler. A failing
 * check has already dispatched an error reply on the current request, so on false the handler must
 * not reply again.
 */
package com.netease.nimlib.coexist.v2.invocation;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class V2ServiceRemoteBase extends MultiResponder {

    protected boolean checkV2Mode(String tag, String method) {
        if (NimConfig.isV2Enabled()) {
            return true;
        }
        NimLog.warn("V2ServiceRemoteImpl", String.format("%s %s can only call in V2 model", tag, method));
        // When V2 mode is off, the current request is answered with MISUSE.
        getRequest().withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE).dispatch();
        return false;
    }

    protected boolean checkReady(String method) {
        boolean checkRet = checkV2Mode("V2ServiceRemoteImpl", method);
        if (!checkRet) {
            NimLog.warn("V2ServiceRemoteImpl", method + " checkV2ModeValid failed");
            return false;
        }
        // A null account counts as not logged in, even after the V2 check passes, and the request
        // is answered with ILLEGAL_STATE and that code's description.
        if (NimConfig.getAccount() == null) {
            NimLog.warn("V2ServiceRemoteImpl", "logout failed, not login yet");
            replyError(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription());
            return false;
        }
        return true;
    }

}
