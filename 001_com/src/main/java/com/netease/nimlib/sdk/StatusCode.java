package com.netease.nimlib.sdk;

/**
 * The state of the IM login, as AuthServiceObserver.observeOnlineStatus reports it.
 */
public enum StatusCode {
    INVALID,
    UNLOGIN,
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    LOGINED,
    KICKOUT,
    KICK_BY_OTHER_CLIENT,
    FORBIDDEN,
    VER_ERROR,
    PWD_ERROR,
    LOGOUT;

    /**
     * The state a login's answer leaves: 200 logged in, 302 a wrong account or token, 422 a
     * forbidden account, 317 a protocol version the server refuses; any other code leaves the SDK
     * logged out.
     */
    public static StatusCode statusOfResCode(int code) {
        switch (code) {
            case 200:
                return LOGINED;
            case 302:
                return PWD_ERROR;
            case 422:
                return FORBIDDEN;
            case 317:
                return VER_ERROR;
            default:
                return UNLOGIN;
        }
    }

    /**
     * A state the SDK does not leave by logging in again by itself.
     */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR || this == FORBIDDEN || this == VER_ERROR || this == KICKOUT
                || this == KICK_BY_OTHER_CLIENT;
    }

    /**
     * A state a lost or refused link leaves, from which the SDK logs in again by itself.
     */
    public boolean shouldReLogin() {
        return this == UNLOGIN || this == NET_BROKEN;
    }
}
