/*
 * Carries the outcome of one upload to UploadListener callbacks: a result object, status code,
 * message and exception, plus endpoint, key and payload. The constructor Base64-decodes payload
 * into text with the platform default charset, so callers pass it encoded.
 */
package com.netease.nimlib.net.upload;

import android.util.Base64;

/**
 * 上传结果通知类
 */

public class UploadResult {

    private Object result;
    private String endpoint;
    private String message;
    private int code;
    private String key;
    private String payload;
    private Exception exception;

    public UploadResult(Object result, String endpoint, int code, String key, String payload, String message, Exception exception) {
        this.result = result;
        this.endpoint = endpoint;
        this.code = code;
        this.key = key;
        this.payload = new String(Base64.decode(payload, Base64.DEFAULT));
        this.message = message;
        this.exception = exception;
    }

    public Object getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

}
