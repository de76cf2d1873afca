package com.netease.nimlib.sdk;

/**
 * The codes a request's callback gets, as named constants: the server's codes and the SDK's own.
 */
public final class ResponseCode {

    private ResponseCode() {
    }

    /** Done. */
    public static final short RES_SUCCESS = 200;

    /** The account or token is wrong. */
    public static final short RES_EUIDPASS = 302;

    /** Not allowed. */
    public static final short RES_FORBIDDEN = 403;

    /** No such object. */
    public static final short RES_ENONEXIST = 404;

    /** No reply came in time. */
    public static final short RES_ETIMEOUT = 408;

    /** A parameter is missing or wrong. */
    public static final short RES_EPARAM = 414;

    /** There is no link to send on. */
    public static final short RES_ECONNECTION = 415;

    /** Called too often. */
    public static final short RES_EFREQUENTLY = 416;

    /** The SDK failed before anything was sent. */
    public static final short RES_EUNKNOWN = 1000;
}
