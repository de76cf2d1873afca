/*
 * Guards for V2 service methods that fail the currently bound transaction when V2 mode is off or
 * no account is set. They return false so that the caller can stop.
 */
package com.netease.nimlib.v2.transaction;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class V2ServiceBase extends TransactionBase {

    /**
     * On failure the transaction is dispatched with V2NIM_ERROR_CODE_MISUSE, so this must run
     * while a transaction is bound.
     */
    protected boolean checkV2Mode(String serviceName, String methodName) {
        if (NimConfig.isV2Enabled()) {
            return true;
        } else {
            NimLog.warn("V2ServiceRemoteImpl", String.format("%s %s can only call in V2 model", serviceName, methodName));
            currentTransaction().withErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE).dispatch();
            return false;
        }
    }

    protected boolean checkValid(String methodName) {
        boolean checked = checkV2Mode("V2ServiceRemoteImpl", methodName);
        if (!checked) {
            NimLog.warn("V2ServiceRemoteImpl", methodName + " checkV2ModeValid failed");
            return false;
        }

        // A null account dispatches V2NIM_ERROR_CODE_ILLEGAL_STATE with its description.
        if (NimConfig.getAccount() == null) {
            NimLog.warn("V2ServiceRemoteImpl", "logout failed, not login yet");
            fail(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getCode(),
                    V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE.getDescription());
            return false;
        }

        return true;
    }
}
