package com.netease.nimlib.v2;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

/**
 * The code a transaction ends with when its service threw: 414 for a bad argument, 1000 for any
 * other fault (the codes ErrorClassifier falls back to).
 */
public final class ResultCodes {

    private ResultCodes() {
    }

    public static int codeForError(boolean isArgError) {
        return isArgError ? 414 : 1000;
    }

    /** The code of a bad argument for a V2 call (the V2 API's) or a V1 one (414). */
    public static int getCode(boolean isV2) {
        return isV2 ? V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode() : 414;
    }
}
