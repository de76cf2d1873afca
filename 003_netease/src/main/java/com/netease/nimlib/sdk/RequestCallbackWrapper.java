/*
 * Funnels the three RequestCallback outcomes into one onResult call, so a subclass handles
 * success, failure and exception in one place. Each entry point catches anything onResult throws
 * and only logs it, so an error in the handler never reaches the code that fired the callback.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.log.NimLog;

/**
 * 请求回调包装，将成功、失败和异常统一交给 {@link #onResult(int, Object, Throwable)} 处理。
 *
 * @param <T> 执行结束后，返回给调用者的业务对象。
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    private static final String TAG = "RequestCallbackWrapper";

    /**
     * 异步执行结束
     * <p/>
     * <p>
     * 如果响应码是200，那么{@code result}就是远程调用的结果。
     * <br>
     * 否则{@code result}为空，此时可以通过响应码{@code code}来排查错误详情。
     * 如果{@link Throwable}不为空，则表示调用结果是因为抛出了异常，异常通过{@link Throwable}传入，此时响应码为1000。
     * </p>
     *
     * @param code   响应码。
     * @param result 远程调用执行的结果。
     * @param e      异常。
     */
    public abstract void onResult(int code, T result, Throwable e);

    @Override
    public void onSuccess(T result) {
        try {
            // Success always reports code 200 with a null throwable.
            onResult(200, result, null);
        } catch (Throwable t) {
            NimLog.e(TAG, "catch in onSuccess:" + result, t);
        }
    }

    @Override
    public void onFailed(int code) {
        try {
            // The failure code is passed through unchanged, with a null result.
            onResult(code, null, null);
        } catch (Throwable t) {
            NimLog.e(TAG, "catch in onFailed:" + code, t);
        }
    }

    @Override
    public void onException(Throwable exception) {
        try {
            // The trace is printed before delegating, so it appears even if onResult then throws.
            // Code 1000 marks the exception path.
            exception.printStackTrace();
            onResult(1000, null, exception);
        } catch (Throwable t) {
            NimLog.e(TAG, "catch in onException:" + exception, t);
        }
    }
}
