/*
 * Callbacks for an upload identified by a tag of type T: progress counts, success with a URL,
 * error with codes and cause, or cancel.
 */
package com.netease.nimlib.net.upload;

import com.netease.nim.highavailable.enums.HAvailableFCSErrorCode;

public interface UploadListener<T> {

    void onProgress(T tag, long current, long amount);

    void onSuccess(T tag, String url);

    void onError(T tag, int error, HAvailableFCSErrorCode hAvailableFCSErrorCode, String msg, Throwable e);

    void onCancel(T tag);
}
