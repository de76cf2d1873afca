/*
 * Executor that also accepts scheduled tasks and reports whether the caller runs on its thread.
 */
package com.netease.nimlib.net.channel;

import com.netease.nimlib.net.channel.pipeline.ScheduledTask;

import java.util.concurrent.Executor;

/**
 * 事件处理器的接口
 */
public interface EventLoop extends Executor {

    void schedule(ScheduledTask task);

    boolean isInEventLoop();

    void shutdown();
}
