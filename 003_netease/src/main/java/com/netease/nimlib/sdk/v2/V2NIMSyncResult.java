package com.netease.nimlib.sdk.v2;

import com.netease.nimlib.v2.error.V2NIMErrorImpl;

/**
 * 同步操作的结果类
 * 封装了同步操作返回的数据 {@link #data} 以及可能发生的错误 {@link #error}。
 *
 * @param <T> 数据类型
 */
public class V2NIMSyncResult<T> {
    private T data;
    private V2NIMError error;

    public V2NIMSyncResult(T data) {
        this.data = data;
        // A data-only result gets an explicit success error rather than null, so getError()
        // returns a non-null value here and isSuccess() is true.
        this.error = new V2NIMErrorImpl(V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getDescription());
    }

    public V2NIMSyncResult(T data, V2NIMError error) {
        this.data = data;
        this.error = error;
    }

    /**
     * Data stays null, so callers should check isSuccess() before reading getData().
     */
    public V2NIMSyncResult(V2NIMError error) {
        this.error = error;
    }

    /**
     * 返回数据
     *
     * @return 执行结果数据
     */
    public T getData() {
        return data;
    }

    /**
     * 返回错误码
     *
     * @return 同步操作错误码
     */
    public V2NIMError getError() {
        return error;
    }

    /**
     * 检查同步操作是否成功
     *
     * @return 如果没有错误（即 {@link #error} 为 null）或错误码为成功码，则表示同步操作成功
     */
    public boolean isSuccess() {
        // A null error counts as success, so V2NIMSyncResult(data, null) succeeds; only the code
        // is compared, not the description.
        if (error == null) {
            return true;
        }

        return error.getCode() == V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();
    }
}
