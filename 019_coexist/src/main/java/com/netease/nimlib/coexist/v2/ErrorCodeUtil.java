/*
 * Recognises a fixed set of SDK error codes and turns wide 1RRCCC codes into packed shorts. The
 * known set is filled once in the static block and nothing here changes it afterwards, so
 * isKnownErrorCode is a plain membership test. toPackedCode splits a code into its resource and
 * code parts and hands the pair to the imported packer's packCode.
 */
package com.netease.nimlib.coexist.v2;

import com.netease.nimlib.v2.ErrorCodePacker;

import android.util.Pair;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.HashSet;
import java.util.Set;

public class ErrorCodeUtil {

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

    public static boolean isKnownErrorCode(int code) {
        return knownErrorCodes.contains(code);
    }

    // Codes of the form 1RRCCC split into resource RR and code CCC
    private static Pair<Integer, Integer> splitErrorCode(int code) {
        // Integer division limits this to 100000..199999; smaller, larger and negative codes give
        // null.
        if (code / 100000 != 1) {
            return null;
        }
        code = code % 100000;
        // Example: 105010 becomes 5010, which splits into resource 5 and code 10.
        int resource = code / 1000;
        int type = code % 1000;
        return new Pair<>(resource, type);
    }

    public static short toPackedCode(int code) {
        Pair<Integer, Integer> pair = splitErrorCode(code);
        if (pair == null) {
            // Codes outside the 1RRCCC form are narrowed by a plain cast to short, which keeps
            // only their low 16 bits.
            return (short) code;
        }
        return ErrorCodePacker.packCode(pair.first, pair.second);
    }
}
