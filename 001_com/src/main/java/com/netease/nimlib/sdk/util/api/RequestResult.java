package com.netease.nimlib.sdk.util.api;

/**
 * The outcome of a request waited on: its code, its result and the exception it failed with.
 */
public class RequestResult<T> {

    public final int code;

    public final T data;

    public final Throwable exception;

    public RequestResult(int code) {
        this(code, null, null);
    }

    public RequestResult(int code, T data, Throwable exception) {
        this.code = code;
        this.data = data;
        this.exception = exception;
    }
}
