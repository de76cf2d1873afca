/*
 * Fluent builder that stores options, a listener and a timeout, then starts each connection on a
 * new ChannelProvider through its pipeline. Unlike QuicBootstrap it owns no event loop, so
 * shutdown has nothing to stop.
 */
package com.netease.nimlib.coexist.net.channel;

import android.util.SparseArray;

import com.netease.nimlib.coexist.net.channel.core.Channel;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.coexist.net.channel.core.ChannelListener;
import com.netease.nimlib.coexist.net.channel.core.ChannelProvider;
import com.netease.nimlib.coexist.push.net.lbs.Link;

public final class ChannelBootstrap {
    private final SparseArray<Object> options = new SparseArray();
    private long timeout;
    private ChannelListener listener;

    public <T> ChannelBootstrap setOption(int i, T t) {
        // Null removes the key; both branches lock the options map so concurrent setters do not
        // interleave.
        if (t == null) {
            synchronized (this.options) {
                this.options.remove(i);
            }
        } else {
            synchronized (this.options) {
                this.options.put(i, t);
            }
        }
        return this;
    }

    public ChannelBootstrap setListener(ChannelListener channelListener) {
        this.listener = channelListener;
        return this;
    }

    public ChannelBootstrap setTimeout(long j) {
        this.timeout = j;
        return this;
    }

    public ChannelFuture connect(Link link) {
        return newChannel().pipeline().connect(link, this.options, this.listener, this.timeout);
    }

    public void shutdown() {
    }

    private Channel newChannel() {
        // Each connect gets its own channel; nothing is reused between calls.
        return new ChannelProvider();
    }

}
