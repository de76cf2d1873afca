/*
 * Classifies integer error codes as fatal and shrinks six-digit 1XXYYY codes into a short through
 * ErrorCodePacker. isFatalError checks a threshold and then a set built once at class load.
 * toCompactCode splits a code with splitCode and hands the parts to packCode, or casts codes of
 * any other shape.
 */
package com.netease.nimlib.v2;

import android.util.Pair;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashSet;
import java.util.Set;

public class ErrorCodeConverter {

    private static final Set<Integer> knownErrorCodes = new HashSet<>();

    static {
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_FORBIDDEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_NOT_FOUND.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_PARAMETER_ERROR.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_IM_DISABLED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_SERVICE_ADDRESS_INVALID.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_APPKEY_NOT_EXIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ROBOT_NOT_ALLOWED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_CHAT_BANNED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_BANNED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_CHATROOM_CLOSED.getCode());
        knownErrorCodes.add(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST.getCode());
    }

    public static boolean isFatalError(int code) {
        // Every code of 20000 or more is fatal before the set is consulted, and that includes all
        // six-digit 1XXYYY codes.
        if (code >= 20000) {
            return true;
        }
        return knownErrorCodes.contains(code);
    }

    // 将 1XXYYY 形式的码拆为 (XX, YYY)，其它形式返回 null
    private static Pair<Integer, Integer> splitCode(int code) {
        // This is integer division, so 105003 gives 1 and proceeds, while 20000 gives 0 and
        // returns null.
        if (code / 100000 != 1) {
            return null;
        }
        // For 105003, secondPart is 5003, first is 5 and second is 3.
        int secondPart = code % 100000;
        int first = secondPart / 1000;
        int second = secondPart % 1000;
        return new Pair<>(first, second);
    }

    public static short toCompactCode(int code) {
        Pair<Integer, Integer> pair = splitCode(code);
        if (pair == null) {
            // Other shapes are narrowed by a plain cast that keeps only the low 16 bits; codes
            // below 32768, such as 20000, pass unchanged.
            return (short) code;
        }
        // packCode throws IllegalArgumentException for a nonzero module with an inner code above
        // 511, as with 105600. A module of 0, as in 100123, yields 123.
        return ErrorCodePacker.packCode(pair.first, pair.second);
    }

}
