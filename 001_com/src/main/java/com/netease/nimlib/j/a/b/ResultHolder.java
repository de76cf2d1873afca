/*
 * Holds the first RequestResult produced for a request. Either setCode or complete can fill it,
 * and whichever comes first wins.
 */
package com.netease.nimlib.j.a.b;

import com.netease.nimlib.j.a.c.CompletionListener;
import com.netease.nimlib.sdk.util.api.RequestResult;

public class ResultHolder<T> {

    private CompletionListener listener;
    private RequestResult<T> result;
    private boolean done = false;

    /**
     * 仅在尚未有结果时设置结果码
     *
     * @param code 结果码
     */
    public void setCode(int code) {
        // Once any result exists, later codes are ignored.
        if (result != null) {
            return;
        }

        result = new RequestResult<>(code);
    }

    /**
     * Ignored if setCode already stored a result; in that case done stays false and the listener
     * is not called. The listener must be set before this runs to be notified.
     */
    void complete(int code, T t, Throwable throwable) {
        if (result != null) {
            return;
        }

        result = new RequestResult<>(code, t, throwable);

        done = true;

        if (listener != null) {
            listener.onComplete();
        }
    }

    public void setListener(CompletionListener listener) {
        this.listener = listener;
    }

    public boolean isDone() {
        return done;
    }

    public RequestResult<T> getResult() {
        return result;
    }
}
