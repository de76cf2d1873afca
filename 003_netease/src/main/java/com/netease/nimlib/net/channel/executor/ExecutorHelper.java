/*
 * Runs a task on an executor; on an event loop whose own thread is the caller's, the task runs at
 * once instead of being queued behind the loop's other work.
 */
package com.netease.nimlib.net.channel.executor;

import com.netease.nimlib.net.channel.EventLoop;

import java.util.concurrent.Executor;

public final class ExecutorHelper {

    private ExecutorHelper() {
    }

    public static void execute(Executor executor, Runnable task) {
        if (executor instanceof EventLoop && ((EventLoop) executor).isInEventLoop()) {
            task.run();
        } else {
            executor.execute(task);
        }
    }
}
