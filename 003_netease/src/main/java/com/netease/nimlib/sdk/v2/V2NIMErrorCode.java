package com.netease.nimlib.sdk.v2;

/**
 * The codes of V2 errors. 200 is what the server sends for success, 302 what the IM server
 * stand-in sends for a wrong token, 404 for a request it does not know, and 414 is the code's own
 * parameter-error fallback; the other values are this project's own: the server's refusals are
 * three-digit (they travel in a packet's short result code), the client's own six-digit in the
 * code's 1XXYYY form (module 90), and every value is distinct from the V1 codes the code names
 * (399, 406, 408, 415, 509, 1000).
 */
public enum V2NIMErrorCode {
    V2NIM_ERROR_CODE_SUCCESS(200, "success"),
    V2NIM_ERROR_CODE_INVALID_TOKEN(302, "invalid token"),
    V2NIM_ERROR_CODE_FORBIDDEN(601, "forbidden"),
    V2NIM_ERROR_CODE_NOT_FOUND(404, "not found"),
    V2NIM_ERROR_CODE_PARAMETER_ERROR(414, "parameter error"),
    V2NIM_ERROR_CODE_MULTI_LOGIN_FORBIDDEN(602, "multi-login forbidden"),
    V2NIM_ERROR_CODE_SERVER_INTERNAL_ERROR(603, "server internal error"),
    V2NIM_ERROR_CODE_IM_DISABLED(604, "IM disabled"),
    V2NIM_ERROR_CODE_SERVICE_ADDRESS_INVALID(605, "service address invalid"),
    V2NIM_ERROR_CODE_APPKEY_NOT_EXIST(606, "appkey not exist"),
    V2NIM_ERROR_CODE_BUNDLEID_CHECK_FAILED(607, "bundle id check failed"),
    V2NIM_ERROR_CODE_ROBOT_NOT_ALLOWED(608, "robot not allowed"),
    V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST(609, "account not exist"),
    V2NIM_ERROR_CODE_ACCOUNT_CHAT_BANNED(610, "account chat banned"),
    V2NIM_ERROR_CODE_ACCOUNT_BANNED(611, "account banned"),
    V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST(612, "account in block list"),
    V2NIM_ERROR_CODE_CHATROOM_CLOSED(613, "chatroom closed"),
    V2NIM_ERROR_CODE_ACCOUNT_IN_CHATROOM_BLOCK_LIST(614, "account in chatroom block list"),
    V2NIM_ERROR_CODE_TEAM_MEMBER_NOT_EXIST(615, "team member not exist"),
    V2NIM_ERROR_CODE_FRIEND_ALREADY_EXIST(616, "friend already exist"),
    V2NIM_ERROR_CODE_FRIEND_OPERATION_RATE_LIMIT(617, "friend operation rate limit"),
    V2NIM_ERROR_CODE_SIGNALLING_MEMBER_NOT_EXIST(618, "signalling member not exist"),
    V2NIM_ERROR_CODE_SERVER_ANTISPAM(619, "server antispam"),
    V2NIM_ERROR_CODE_PROTOCOL_BLACKHOLE_FILTERED(620, "protocol filtered"),
    V2NIM_ERROR_CODE_LAST_KICKED(621, "kicked at last login"),
    V2NIM_ERROR_CODE_INTERNAL(190001, "internal error"),
    V2NIM_ERROR_CODE_ILLEGAL_STATE(190002, "illegal state"),
    V2NIM_ERROR_CODE_MISUSE(190003, "misuse"),
    V2NIM_ERROR_CODE_CANCELLED(190004, "cancelled"),
    V2NIM_ERROR_CODE_CALLBACK_FAILED(190005, "callback failed"),
    V2NIM_ERROR_CODE_CALLBACK_FORBIDDEN(190006, "callback forbidden"),
    V2NIM_ERROR_CODE_INVALID_PARAMETER(190007, "invalid parameter"),
    V2NIM_ERROR_CODE_TIMEOUT(190008, "timeout"),
    V2NIM_ERROR_CODE_RESOURCE_NOT_EXIST(190009, "resource not exist"),
    V2NIM_ERROR_CODE_RESOURCE_ALREADY_EXIST(190010, "resource already exist"),
    V2NIM_ERROR_CODE_CONNECT_FAILED(190011, "connect failed"),
    V2NIM_ERROR_CODE_CONNECT_TIMEOUT(190012, "connect timeout"),
    V2NIM_ERROR_CODE_DISCONNECTED(190013, "disconnected"),
    V2NIM_ERROR_CODE_PROTOCOL_TIMEOUT(190014, "protocol timeout"),
    V2NIM_ERROR_CODE_PROTOCOL_SEND_FAILED(190015, "protocol send failed"),
    V2NIM_ERROR_CODE_REQUEST_FAILED(190016, "request failed"),
    V2NIM_ERROR_CODE_NEED_RETRY(190017, "need retry"),
    V2NIM_ERROR_CODE_DATABASE_READ_FAILED(190018, "database read failed"),
    V2NIM_ERROR_CODE_DATABASE_WRITE_FAILED(190019, "database write failed"),
    V2NIM_ERROR_CODE_FILE_NOT_FOUND(190020, "file not found"),
    V2NIM_ERROR_CODE_FILE_WRITE_FAILED(190021, "file write failed"),
    V2NIM_ERROR_CODE_FILE_UPLOAD_FAILED(190022, "file upload failed"),
    V2NIM_ERROR_CODE_FILE_DOWNLOAD_FAILED(190023, "file download failed"),
    V2NIM_ERROR_CODE_CLIENT_ANTISPAM(190024, "client antispam"),
    V2NIM_ERROR_CODE_CRYPTO_ERROR(190025, "crypto error");

    private final int code;

    private final String description;

    V2NIMErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The constant of a code, or null for a code that is none of these.
     */
    public static V2NIMErrorCode fromCode(int code) {
        for (V2NIMErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
