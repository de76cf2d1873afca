/*
 * An Executor that also runs delayed ChannelTasks, tells callers whether they are on its thread,
 * and stops.
 */
package com.netease.nimlib.coexist.net.channel;

import com.netease.nimlib.coexist.net.channel.core.ChannelTask;

import java.util.concurrent.Executor;

public interface EventLoop extends Executor {

    boolean inEventLoop();

    void schedule(ChannelTask channelTask);

    void shutdown();

}
