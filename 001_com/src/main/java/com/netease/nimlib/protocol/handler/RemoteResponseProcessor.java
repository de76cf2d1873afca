/*
 * Runs the base response processing, unchanged, with the UI-side factory that getInstance(false)
 * returns.
 */
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.concurrent.executor.TaskExecutor;

/**
 * 响应包处理类 —— 使用UI侧的响应工厂
 */
public class RemoteResponseProcessor extends ResponseProcessor {

    public RemoteResponseProcessor(TaskExecutor executor, ResponseFilter filter) {
        super(ResponseFactory.getInstance(false), executor, filter);
    }
}
